/*
 * Supplies the emissivity picker's data: display labels in Chinese or English and the matching
 * emissivity numbers. A static initializer builds three parallel arrays once, when the class
 * loads, so the getters hand back the same shared arrays on every call. get_ShowItems picks the
 * English labels only when the app_language string resource is exactly "EN", and the Chinese
 * labels otherwise.
 */
package com.ixbeza.genie.intl.view.main.irparams;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.TinView.R;

public class EmissivityDataSource {
    private static String[] _ShowItem_list = null;
    private static String[] _ShowItem_list_En = null;
    private static float[] _EmissivityValue_list = null;

    public static String[] get_ShowItems(){
        String language = GenieApplication.GetResourceString(R.string.app_language);
        switch (language){

            // The match is exact, so any other value, including lowercase "en", falls through to
            // the Chinese list.
            case "EN":
                return _ShowItem_list_En;
        }
        return _ShowItem_list;
    }
    public static float[] get_EmissivityValues(){
        return _EmissivityValue_list;
    }

    static{
        formEmissivityDataList();
    }

    /**
     * Index i of all three arrays describes the same material, 28 entries each, and each label
     * ends with the number stored at that index: index 2 is "Brick 0.81" and 0.81f. Adding or
     * reordering a material means changing all three arrays the same way.
     */
    private static void formEmissivityDataList(){
        _ShowItem_list = new String[]{
                "铝(粗糙) 0.07",
                "铝(风化) 0.83",
                "砖 0.81",
                "碳 0.95",
                "混凝土 0.95",
                "铜(氧化) 0.78",
                "铜(抛光) 0.05",
                "玻璃 0.97",
                "铸造铁 0.64",
                "铁(生锈) 0.69",
                "橡木 0.90",
                "油膜0.03毫米 0.27",
                "油膜0.13毫米 0.72",
                "油(浓稠) 0.82",
                "油漆 0.94",
                "纸 0.90",
                "石膏 0.86",
                "橡胶(黑色) 0.95",
                "人体皮肤 0.98",
                "干土 0.92",
                "土(含饱和水) 0.95",
                "不锈钢(氧化) 0.85",
                "不锈钢(抛光) 0.14",
                "钢(氧化) 0.79",
                "钢(抛光) 0.07",
                "蒸馏水 0.96",
                "水(霜) 0.98",
                "水(雪) 0.85",
        };
        _ShowItem_list_En = new String[]{
                "Aluminum(Coarse) 0.07",
                "Aluminum(Weathering) 0.83",
                "Brick 0.81",
                "Carbon 0.95",
                "Beton 0.95",
                "Copper(Oxidation) 0.78",
                "Copper(Polish) 0.05",
                "Glass 0.97",
                "Cast-iron 0.64",
                "Iron(Rusting) 0.69",
                "Oak 0.90",
                "Oil film 0.03mm 0.27",
                "Oil film 0.13mm 0.72",
                "Oil(Thick) 0.82",
                "Oil Paint 0.94",
                "Paper 0.90",
                "Gypsum 0.86",
                "Rubber(Black) 0.95",
                "Human skin 0.98",
                "Dry soil 0.92",
                "Soil 0.95",
                "Stainless steel(Oxidation) 0.85",
                "Stainless steel(Polish) 0.14",
                "Steel(Oxidation) 0.79",
                "Steel(Polish) 0.07",
                "Distilled water 0.96",
                "Water(Frost) 0.98",
                "Water(Snow) 0.85",
        };

        // The number callers read for a selection; for example, index 11, the 0.03 mm oil film, is
        // 0.27f in both label lists and here.
        _EmissivityValue_list = new float[]{
                0.07f,
                0.83f,
                0.81f,
                0.95f,
                0.95f,
                0.78f,
                0.05f,
                0.97f,
                0.64f,
                0.69f,
                0.90f,
                0.27f,
                0.72f,
                0.82f,
                0.94f,
                0.90f,
                0.86f,
                0.95f,
                0.98f,
                0.92f,
                0.95f,
                0.85f,
                0.14f,
                0.79f,
                0.07f,
                0.96f,
                0.98f,
                0.85f,
        };
    }
}
