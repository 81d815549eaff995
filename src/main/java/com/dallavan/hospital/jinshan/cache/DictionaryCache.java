/*
 * Supplies fixed id-to-label dictionaries for hospital levels, certificate types and genders. They
 * are available both as lazily built lists and as switch lookups from id to label. The shared
 * object is not constructed here: it is fetched from a Context under a custom system-service name,
 * so getInstance works only where a context answers that name. Each list is built on its getter's
 * first call, and the same list object is returned after that. The lookups repeat the list labels
 * in switch form and add card types, which have no list. Any id a switch does not cover yields an
 * empty string.
 */
package com.dallavan.hospital.jinshan.cache;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.dallavan.hospital.jinshan.model.DictionaryVo;

import java.util.ArrayList;

/**
 * 数据字典缓存
 */
public class DictionaryCache {

    /**
     * Asks the context from AppContext first and then its application context for the service
     * name. If neither returns an object, it throws IllegalStateException instead of returning
     * null.
     */
    public static DictionaryCache getInstance() {
        Context context = AppContext.getContext();
        // noinspection ResourceType
        DictionaryCache fetchService = (DictionaryCache) context
                .getSystemService("com.dallavan.app.service.modelcache");
        if (fetchService == null) {
            // noinspection ResourceType
            fetchService = (DictionaryCache) context.getApplicationContext()
                    .getSystemService("com.dallavan.app.service.modelcache");
        }
        // Reaching this point means neither context serves the name, so callers never receive
        // null.
        if (fetchService == null) {
            throw new IllegalStateException("cache not available");
        }

        return fetchService;
    }

    /**
     *
     0. 全部
     1. 三级医院
     2. 三甲医院
     3. 三乙医院
     4. 三丙医院
     5. 二级医院
     6. 一级医院
     7. 二级甲等
     8. 一级甲等

     */
    private ArrayList<DictionaryVo> hospitalLevels;

    /**
     * Built once, on the first call: nine entries with iid 0 to 8 in list order, so each entry's
     * iid equals its index. Callers receive the cached list itself, so any change they make
     * appears in later calls.
     */
    public ArrayList<DictionaryVo> getHospitalLevels() {

        if (hospitalLevels == null) {
            hospitalLevels = new ArrayList<>();
            DictionaryVo dictionaryVo = new DictionaryVo();
            // Id 0 carries the "全部" label, which sits outside the graded levels 1 to 8;
            // getHospitalLevelName maps 0 the same way.
            dictionaryVo.iid = 0;
            dictionaryVo.title = "全部";
            hospitalLevels.add(dictionaryVo);

            DictionaryVo dictionaryVo1 = new DictionaryVo();
            dictionaryVo1.iid = 1;
            dictionaryVo1.title = "三级医院";
            hospitalLevels.add(dictionaryVo1);

            DictionaryVo dictionaryVo2 = new DictionaryVo();
            dictionaryVo2.iid = 2;
            dictionaryVo2.title = "三甲医院";
            hospitalLevels.add(dictionaryVo2);

            DictionaryVo dictionaryVo3 = new DictionaryVo();
            dictionaryVo3.iid = 3;
            dictionaryVo3.title = "三乙医院";
            hospitalLevels.add(dictionaryVo3);

            DictionaryVo dictionaryVo4 = new DictionaryVo();
            dictionaryVo4.iid = 4;
            dictionaryVo4.title = "三丙医院";
            hospitalLevels.add(dictionaryVo4);

            DictionaryVo dictionaryVo5 = new DictionaryVo();
            dictionaryVo5.iid = 5;
            dictionaryVo5.title = "二级医院";
            hospitalLevels.add(dictionaryVo5);

            DictionaryVo dictionaryVo6 = new DictionaryVo();
            dictionaryVo6.iid = 6;
            dictionaryVo6.title = "一级医院";
            hospitalLevels.add(dictionaryVo6);

            DictionaryVo dictionaryVo7 = new DictionaryVo();
            dictionaryVo7.iid = 7;
            dictionaryVo7.title = "二级甲等";
            hospitalLevels.add(dictionaryVo7);

            DictionaryVo dictionaryVo8 = new DictionaryVo();
            dictionaryVo8.iid = 8;
            dictionaryVo8.title = "一级甲等";
            hospitalLevels.add(dictionaryVo8);
        }
        return hospitalLevels;
    }


    /**
     * 证件类型
     *1. 居民身份证
     2. 港澳居民来往内地通行证
     3. 台湾居民来往大陆通行证
     4. 护照
     5. 其它
     */
    private ArrayList<DictionaryVo> certificateTypes;

    /**
     * Five entries with iid 1 to 5, so each iid is its index plus one. These ids and labels match
     * those handled by getCertificateName.
     */
    public ArrayList<DictionaryVo> getCertificateTypes() {

        if (certificateTypes == null) {
            certificateTypes = new ArrayList<>();
            DictionaryVo dictionaryVo = new DictionaryVo();
            dictionaryVo.iid = 1;
            dictionaryVo.title = "居民身份证";
            certificateTypes.add(dictionaryVo);

            DictionaryVo dictionaryVo1 = new DictionaryVo();
            dictionaryVo1.iid = 2;
            dictionaryVo1.title = "港澳居民来往内地通行证";
            certificateTypes.add(dictionaryVo1);

            DictionaryVo dictionaryVo2 = new DictionaryVo();
            dictionaryVo2.iid = 3;
            dictionaryVo2.title = "台湾居民来往大陆通行证";
            certificateTypes.add(dictionaryVo2);

            DictionaryVo dictionaryVo3 = new DictionaryVo();
            dictionaryVo3.iid = 4;
            dictionaryVo3.title = "护照";
            certificateTypes.add(dictionaryVo3);

            DictionaryVo dictionaryVo4 = new DictionaryVo();
            dictionaryVo4.iid = 5;
            dictionaryVo4.title = "其它";
            certificateTypes.add(dictionaryVo4);
        }
        return certificateTypes;
    }

    /**
     * Stays null until getGenders first runs, like the other cached lists.
     */
    private ArrayList<DictionaryVo> genders;

    /**
     * Two entries, iid 1 and 2, with the same labels that getGenderName returns for those ids.
     */
    public ArrayList<DictionaryVo> getGenders() {

        if (genders == null) {
            genders = new ArrayList<>();
            DictionaryVo dictionaryVo1 = new DictionaryVo();
            dictionaryVo1.iid = 1;
            dictionaryVo1.title = "男";
            genders.add(dictionaryVo1);

            DictionaryVo dictionaryVo2 = new DictionaryVo();
            dictionaryVo2.iid = 2;
            dictionaryVo2.title = "女";
            genders.add(dictionaryVo2);
        }
        return genders;
    }

    /*
    0. 全部
     1. 三级医院
     2. 三甲医院
     3. 三乙医院
     4. 三丙医院
     5. 二级医院
     6. 一级医院
     7. 二级甲等
     8. 一级甲等
     */
    public String getHospitalLevelName(int hospitalLevelId) {
        // The initial empty string is what any unlisted id returns. For example, 2 gives "三甲医院",
        // while 9 or -1 gives an empty string.
        String hospitalLevelName = "";
        switch (hospitalLevelId){
            case 0:
                hospitalLevelName = "全部";
                break;
            case 1:
                hospitalLevelName = "三级医院";
                break;
            case 2:
                hospitalLevelName = "三甲医院";
                break;
            case 3:
                hospitalLevelName = "三乙医院";
                break;
            case 4:
                hospitalLevelName = "三丙医院";
                break;
            case 5:
                hospitalLevelName = "二级医院";
                break;
            case 6:
                hospitalLevelName = "一级医院";
                break;
            case 7:
                hospitalLevelName = "二级甲等";
                break;
            case 8:
                hospitalLevelName = "一级甲等";
                break;
        }
        return hospitalLevelName;
    }
    /**
     * Covers card type ids 1 to 7, which have no list form in this class. Any other id, such as 0
     * or 8, returns an empty string.
     */
    public String getCardTypeName(int cardTypeId) {
        String cardTypeName = "";
        switch (cardTypeId){
            case 1:
                cardTypeName = "居民健康卡";
                break;
            case 2:
                cardTypeName = "自费卡";
                break;
            case 3:
                cardTypeName = "医保卡";
                break;
            case 4:
                cardTypeName = "院内诊疗卡";
                break;
            case 5:
                cardTypeName = "门诊号";
                break;
            case 6:
                cardTypeName = "诊疗卡";
                break;
            case 7:
                cardTypeName = "住院卡";
                break;
        }
        return cardTypeName;
    }
    /**
     * Uses the same ids and labels as getCertificateTypes. For example, 4 gives "护照", and 0 or 6
     * gives an empty string.
     */
    public String getCertificateName(int certificateId) {
        String certificateName = "";
        switch (certificateId){
            case 1:
                certificateName = "居民身份证";
                break;
            case 2:
                certificateName = "港澳居民来往内地通行证";
                break;
            case 3:
                certificateName = "台湾居民来往大陆通行证";
                break;
            case 4:
                certificateName = "护照";
                break;
            case 5:
                certificateName = "其它";
                break;
        }
        return certificateName;
    }


    /**
     * Any id other than 1 or 2, including 0, returns an empty string rather than null.
     */
    public String getGenderName(int genderId) {
        String genderName = "";
        switch (genderId){
            case 1:
                genderName = "男";
                break;
            case 2:
                genderName = "女";
                break;
        }
        return genderName;
    }

}
