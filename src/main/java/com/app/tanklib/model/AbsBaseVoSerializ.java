/*
 * Base for data models that map their public fields to and from org.json objects by reflection.
 * buideJson walks the public instance fields and converts each JSON value to the field's declared
 * type through readValue, recursing into nested models and typed lists. toJson walks the same
 * fields and converts back through writeValue. A subclass used as a nested field or list element
 * needs a no-argument constructor that newInstance can reach.
 */
package com.app.tanklib.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据模型基类（可序列化）。默认按公有字段名读写JSON，子类可覆盖buideJson/toJson自行处理。
 */
public abstract class AbsBaseVoSerializ implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 从JSON读取：对每个公有字段，JSON中有同名且不为null的键时赋值，否则保留原值
     */
    public void buideJson(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        // getFields returns public fields only, inherited ones included, in no specified order, so
        // no field may rely on another being set first.
        for (Field field : getClass().getFields()) {
            // isNull is true both for a missing key and for an explicit JSON null, so either one
            // leaves the field unchanged.
            if (!isDataField(field) || json.isNull(field.getName())) {
                continue;
            }
            Object value;
            try {
                value = readValue(json.get(field.getName()), field.getType(), field.getGenericType());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                // Null is never assigned to a primitive. A short or char field has no branch in
                // readValue, gets null, and keeps its previous value. For a non-primitive field, a
                // null result overwrites the old value.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(this, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从JSON文本读取，文本不是合法JSON时不做改动
     */
    public void buideJson(String str) {
        if (str == null) {
            return;
        }
        try {
            buideJson(new JSONObject(str));
        } catch (JSONException e) {
            // A JSONException thrown partway through nested reading leaves the fields already
            // assigned in place.
            e.printStackTrace();
        }
    }

    /**
     * 从本地保存的JSON文本读取
     */
    public void buideLocalJson(String jsonString) {
        buideJson(jsonString);
    }

    /**
     * 把公有字段写成JSON对象，null字段不写
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (!isDataField(field)) {
                continue;
            }
            try {
                Object value = writeValue(field.get(this));
                // field.get boxes primitives, so int 0 and false are always written; only null
                // references are left out. A NaN or infinite double makes put throw, and only that
                // field is skipped.
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * toJson的文本形式；toJson返回null时返回null
     */
    public String toJsonString() {
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    private static boolean isDataField(Field field) {
        int mod = field.getModifiers();
        // Only mutable instance state is mapped, so serialVersionUID, which is static and final,
        // never appears in the JSON.
        return !Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isTransient(mod);
    }

    private static Object readValue(Object raw, Class<?> type, Type genericType) throws JSONException {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // text serves String fields and numbers sent as strings: a JSON number 12 read into a
        // String field becomes "12".
        String text = String.valueOf(raw);
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed with intValue, and strings go through double first, so decimals
            // are truncated: both "3.9" and 3.9 give 3.
            return raw instanceof Number ? ((Number) raw).intValue() : (int) Double.parseDouble(text);
        }
        if (type == long.class || type == Long.class) {
            // Strings are parsed as double before truncation, so numeric strings above 2^53 lose
            // their low digits; JSON numbers keep full precision through longValue.
            return raw instanceof Number ? ((Number) raw).longValue() : (long) Double.parseDouble(text);
        }
        if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(text);
        }
        if (type == float.class || type == Float.class) {
            return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
            // Only "true" in any letter case and "1" count as true: the number 1 gives true, while
            // 2, "yes" and "0" give false.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        // A model-typed field receives a new instance built from the JSONObject rather than having
        // its existing object filled, so nested defaults come from that class's constructor.
        if (AbsBaseVoSerializ.class.isAssignableFrom(type) && raw instanceof JSONObject) {
            return newModel(type, (JSONObject) raw);
        }
        if (List.class.isAssignableFrom(type) && raw instanceof JSONArray) {
            // The element type comes from the declared generic argument: for List<Foo> with Foo a
            // model, each array object becomes a Foo. A raw List, a wildcard or a nested generic
            // argument falls back to Object, so the elements stay as raw org.json values.
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // Elements with no matching branch, and JSON nulls, are added as null, so the list
                // keeps the same length as the array.
                list.add(readValue(array.get(i), itemType, itemType));
            }
            return list;
        }
        if (type == Object.class) {
            return raw;
        }
        // Arrays, maps, enums, char, and a JSON value of the wrong shape for a model or list field
        // all end here as null.
        return null;
    }

    private static Object newModel(Class<?> type, JSONObject json) throws JSONException {
        try {
            // Needs an accessible no-argument constructor; without one the error is printed and
            // null is returned, leaving a non-primitive field null.
            AbsBaseVoSerializ vo = (AbsBaseVoSerializ) type.newInstance();
            vo.buideJson(json);
            return vo;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Object writeValue(Object value) {
        // Mirrors readValue: models become objects, and any Collection (not only a List) becomes
        // an array, with each element converted the same way.
        if (value instanceof AbsBaseVoSerializ) {
            return ((AbsBaseVoSerializ) value).toJson();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(writeValue(item));
            }
            return array;
        }
        return value;
    }
}
