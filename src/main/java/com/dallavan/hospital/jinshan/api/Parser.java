/*
 * Works as a single shared instance, created lazily by the holder class on the first getInstance
 * call. It keeps no state of its own, so callers can share it; each parse call converts the enum,
 * delegates, and then adjusts the returned ApiResult.
 */
package com.dallavan.hospital.jinshan.api;

/**
 * 解析接口返回的JSON（同ParserUtil.parseResponse），并把结果同时填到ApiResult的
 * statue/message/data上：statue同code，message同msg，TYPE.LIST时列表也放在data里。
 */
public class Parser {

    public enum TYPE {
        LIST,   //列表
        OBJECT, //对象
        BASE    //data原值
    }

    public static Parser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Parser INSTANCE = new Parser();
    }

    private Parser() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ApiResult parse(String text, Class clazz, TYPE type) {
        ParserUtil.TYPE parserType;
        switch (type) {
            case LIST:
                parserType = ParserUtil.TYPE.LIST;
                break;
            case OBJECT:
                parserType = ParserUtil.TYPE.OBJECT;
                break;
            // BASE maps here; a null type never reaches this branch because switching on a null
            // enum throws NullPointerException.
            default:
                parserType = ParserUtil.TYPE.BASE;
                break;
        }
        ApiResult result = ParserUtil.getInstance().parseResponse(text, clazz, parserType);
        result.statue = result.code;
        // When msg is null, message keeps whatever ParserUtil had put there.
        if (result.msg != null) {
            result.message = result.msg;
        }
        if (type == TYPE.LIST) {
            result.data = result.list;
        }
        return result;
    }
}
