/*
 * Catalogues countable user actions and setting states of a device with thermal (热像) and acoustic
 * (声像) imaging, pairing each action or state with a hexadecimal count code and a Chinese
 * description. Each constant passes nine strings to the one constructor, which copies them into
 * instance fields that the getters return unchanged. Entries are grouped by Chinese category and
 * feature name, by the ASCII fieldCode, and by countMethod, whose values in the listed constants
 * are "Click", "Status" or "Connect". The flags counted and otaOnly are stored as the text "true"
 * or "false", not as booleans. Each constant is a single shared instance with public setters, so a
 * set call changes what every reader of that constant sees from then on.
 */
package com.ixbeza.statistics;

/**
 * In the listed constants the count codes rise with declaration order but skip some values, so
 * ordinal() is not the count code and cannot be used to derive it. Code that needs the numeric
 * code should read getCountCode, not rely on position, and a new constant inserted mid-list shifts
 * the ordinals of everything after it without changing any count code.
 */
public enum StatisticsEnum {
    /**
     * Constant names join fieldCode, countMethod and fieldSubCode with underscores: here
     * "ThermalMeasurement_GlobalThermalParams" + "Click" + "Freeze_Emissivity_Click". The
     * arguments follow the constructor order: category, fieldName, fieldCode, counted,
     * countMethod, otaOnly, fieldSubCode, countCode, memo. The Freeze_ prefix matches the memo
     * path starting at the frozen view (冻结画面); the same emissivity action from live view is the
     * entry with code 0x35.
     */
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_Emissivity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_Emissivity_Click", "0x01", "点击：冻结画面->测温参数->发射率"
    ),

    /**
     * On and Off share fieldCode ThermalParams_SuperPixel and countMethod Status and differ only
     * in fieldSubCode, countCode (0x02 against 0x03) and the sixth argument, which is "false" for
     * On and "true" for Off. Filtering constants by fieldCode alone therefore returns both states,
     * and the subcode is what tells them apart.
     */
    ThermalParams_SuperPixel_Status_On(
            "热像基本参数", "超像素(SR)", "ThermalParams_SuperPixel", "true", "Status", "false",
            "On", "0x02", "状态：开启"),
    ThermalParams_SuperPixel_Status_Off(
            "热像基本参数", "超像素(SR)", "ThermalParams_SuperPixel", "true", "Status", "true",
            "Off", "0x03", "状态：关闭"),

    /**
     * The frozen-view parameter entries 0x04 to 0x08 reuse the fieldCode and countMethod of the
     * emissivity entry at 0x01 and change only the subcode and memo; the super-pixel pair sits
     * between them, so a contiguous code range does not always cover a single feature group.
     */
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_ReflectedTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_ReflectedTemperature_Click", "0x04", "点击：冻结画面->测温参数->反射温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_AtmosphericTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_AtmosphericTemperature_Click", "0x05", "点击：冻结画面->测温参数->环境温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_RelativeHumidity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_RelativeHumidity_Click", "0x06", "点击：冻结画面->测温参数->相对湿度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_Distance_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_Distance_Click", "0x07", "点击：冻结画面->测温参数->目标距离"
    ),
    /**
     * The subcode says ExternalOptics while the memo path ends at infrared window compensation
     * (红外窗口补偿); matching must use the subcode text exactly as written here.
     */
    ThermalMeasurement_GlobalThermalParams_Click_Freeze_ExternalOptics_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Freeze_ExternalOptics_Click", "0x08", "点击：冻结画面->测温参数->红外窗口补偿"
    ),

    /**
     * Same On/Off layout as the super-pixel pair: On at 0x09 has "false" in the otaOnly slot and
     * Off at 0x0A has "true". Worked number: Integer.decode("0x0A") returns 10, the decimal value
     * of this code.
     */
    ThermalMeasurement_SVT_Status_On(
            "热像测量分析", "SVT测温修正", "ThermalMeasurement_SVT", "true", "Status", "false",
            "On", "0x09", "状态：开启"),
    ThermalMeasurement_SVT_Status_Off(
            "热像测量分析", "SVT测温修正", "ThermalMeasurement_SVT", "true", "Status", "true",
            "Off", "0x0A", "状态：关闭"),

    /**
     * The three detection-mode clicks are all started from the live view (实时画面) and share one
     * fieldCode; their matching Status entries are 0x59 to 0x5B much further down, so click and
     * status codes of one feature are not adjacent and must be looked up by fieldCode rather than
     * by code range.
     */
    AcousticMeasurement_DetectionMode_Click_PDMode_Click(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Click", "false"
            , "PDMode_Click", "0x0B", "点击：实时画面->检测模式->局放模式"
    ),
    AcousticMeasurement_DetectionMode_Click_LeakMode_Click(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Click", "false"
            , "LeakMode_Click", "0x0C", "点击：实时画面->检测模式->泄漏模式"
    ),
    /**
     * The Evaluation_ subcode marks the leak-evaluation variant of leak mode, shown in the memo as
     * （泄漏评估）; it is a separate code, 0x0D, from the plain leak-mode click at 0x0C.
     */
    AcousticMeasurement_DetectionMode_Click_Evaluation_LeakMode_Click(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Click", "false"
            , "Evaluation_LeakMode_Click", "0x0D", "点击：实时画面->检测模式->泄漏模式（泄漏评估）"
    ),

    /**
     * Only the frozen-view focus click sits at 0x0E; the live-view and analysis clicks for the
     * same fieldCode are 0x5E and 0x5F, and its status entries run from 0x60 to 0x64.
     */
    AcousticMeasurement_FocusMode_Click_Freeze_Click(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Click", "false"
            , "Freeze_Click", "0x0E", "点击：冻结画面->声像聚焦"
    ),
    /**
     * The constant name writes T_DEF because a Java identifier cannot contain '-', while fieldCode
     * keeps "ThermalDisplay_T-DEF"; code that rebuilds a fieldCode from name() has to map this
     * underscore back to a hyphen. The live-view transparency click for the same feature is 0x7D.
     */
    ThermalDisplay_T_DEF_Click_Analyze_Transparency_Click(
            "热像图像显示", "可见光测温(T-DEF®)", "ThermalDisplay_T-DEF", "true", "Click", "false"
            , "Analyze_Transparency_Click", "0x0F", "点击：分析界面->可见光测温(T-DEF®)模式->透明度调节"
    ),

    /**
     * The subcode calls this action ThermalBounds while the memo describes lock and unlock
     * (锁定跟解锁); the same action from live view is 0x7E and from the frozen view 0x13E, so the three
     * views of this action are spread across the list.
     */
    ThermalDisplay_PictureInPicture_Click_Analyze_ThermalBounds_Click(
            "热像图像显示", "画中画", "ThermalDisplay_PictureInPicture", "true", "Click", "false"
            , "Analyze_ThermalBounds_Click", "0x10", "点击：分析界面->画中画模式->锁定跟解锁"
    ),
    /**
     * The subcode is plain "Click", which is why the name ends in Click_Click: the first is the
     * countMethod, the second the subcode. The analysis-view counterpart is 0x83 and the On/Off
     * states are 0x84 and 0x85.
     */
    ThermalDisplay_InvertedPalette_Click_Click(
            "热像图像显示", "反转调色板", "ThermalDisplay_InvertedPalette", "true", "Click", "false"
            , "Click", "0x11", "点击：实时画面->调色板->更多->反转调色板"
    ),

    /**
     * One Status entry for humidity alarm mode is followed by two Click entries, one for the live
     * view (0x13) and one for the analysis view (0x14); the insulation alarm at 0x15 to 0x17
     * repeats this status-then-two-clicks pattern under the same fieldCode.
     */
    ThermalDisplay_ColorAlarm_Status_Humidity_On(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Status", "false"
            , "Humidity_On", "0x12", "状态：湿度报警模式"
    ),
    ThermalDisplay_ColorAlarm_Click_Humidity_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Humidity_Click", "0x13", "点击：实时画面->调色板->湿度报警模式"
    ),
    ThermalDisplay_ColorAlarm_Click_Analyze_Humidity_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Analyze_Humidity_Click", "0x14", "点击：分析画面->调色板->湿度报警模式"
    ),
    /**
     * Humidity and insulation entries share fieldCode ThermalDisplay_ColorAlarm with the general
     * colour-alarm entries at 0x97 to 0x99, so the subcode prefix (Humidity_, Insulation_ or none)
     * is the only field that separates the alarm kinds.
     */
    ThermalDisplay_ColorAlarm_Status_Insulation_On(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Status", "false"
            , "Insulation_On", "0x15", "状态：保温报警模式"
    ),
    ThermalDisplay_ColorAlarm_Click_Insulation_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Insulation_Click", "0x16", "点击：实时画面->调色板->保温报警模式"
    ),
    ThermalDisplay_ColorAlarm_Click_Analyze_Insulation_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Analyze_Insulation_Click", "0x17", "点击：分析画面->调色板->保温报警模式"
    ),
    /**
     * For the compass pair the Off entry holds "true" in the sixth slot, while for the date-time
     * pair that follows it is the On entry; which side of an OSD pair carries "true" is set per
     * pair and cannot be inferred from the On or Off suffix.
     */
    ThermalDisplay_OSD_Status_Compass_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "Compass_On", "0x18", "状态:图像叠加信息指南针信息开启"
    ),
    ThermalDisplay_OSD_Status_Compass_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "Compass_Off", "0x19", "状态:图像叠加信息指南针信息关闭"
    ),
    ThermalDisplay_OSD_Status_DateTime_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "DateTime_On", "0x1A", "状态:图像叠加信息日期时间信息开启"
    ),
    ThermalDisplay_OSD_Status_DateTime_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "DateTime_Off", "0x1B", "状态:图像叠加信息日期时间信息关闭"
    ),

    /**
     * The same action appears three times, for live, frozen and analysis views, told apart only by
     * the subcode prefix: none, Freeze_ or Analyze_. This three-view triple recurs for thermal
     * spot, polyline, circle and rectangle areas, regional parameters, regional alarm, temperature
     * rise and the acoustic spot and area.
     */
    AcousticParams_DistanceRange_Click_Click(
            "声像基本参数", "工作距离", "AcousticParams_DistanceRange", "true", "Click", "false"
            , "Click", "0x1C", "点击：实时画面->测量工具->目标距离"
    ),
    AcousticParams_DistanceRange_Click_Freeze_Click(
            "声像基本参数", "工作距离", "AcousticParams_DistanceRange", "true", "Click", "false"
            , "Freeze_Click", "0x1D", "点击：冻结画面->测量工具->目标距离"
    ),
    AcousticParams_DistanceRange_Click_Analyze_Click(
            "声像基本参数", "工作距离", "AcousticParams_DistanceRange", "true", "Click", "false"
            , "Analyze_Click", "0x1E", "点击：分析画面->测量工具->目标距离"
    ),
    /**
     * LengthArea_On is 0x1F but its Off counterpart is 0x25, with the temperature-range entries in
     * between, so the two halves of this pair are six codes apart.
     */
    ThermalDisplay_SpotTracking_Status_LengthArea_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "LengthArea_On", "0x1F", "状态：长度/面积开启"
    ),
    /**
     * One Click entry opens the range setting from settings (设置) and four Status entries name the
     * ranges; among those four, only Low carries "true" in the sixth slot.
     */
    ThermalMeasurement_TemperatureRange_Click_Click(
            "热像测量分析", "测温量程", "ThermalMeasurement_TemperatureRange", "true", "Click", "false"
            , "Click", "0x20", "点击：设置->测温量程"
    ),
    ThermalMeasurement_TemperatureRange_Status_Low(
            "热像测量分析", "测温量程", "ThermalMeasurement_TemperatureRange", "true", "Status", "true"
            , "Low", "0x21", "状态：低温量程"
    ),
    ThermalMeasurement_TemperatureRange_Status_Medium(
            "热像测量分析", "测温量程", "ThermalMeasurement_TemperatureRange", "true", "Status", "false"
            , "Medium", "0x22", "状态：中温量程"
    ),
    ThermalMeasurement_TemperatureRange_Status_High(
            "热像测量分析", "测温量程", "ThermalMeasurement_TemperatureRange", "true", "Status", "false"
            , "High", "0x23", "状态：高温量程"
    ),
    ThermalMeasurement_TemperatureRange_Status_Intelligent(
            "热像测量分析", "测温量程", "ThermalMeasurement_TemperatureRange", "true", "Status", "false"
            , "Intelligent", "0x24", "状态：智能量程"
    ),
    /**
     * Completes the pair begun at 0x1F; here Off holds "true" in the sixth slot and On holds
     * "false".
     */
    ThermalDisplay_SpotTracking_Status_LengthArea_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "LengthArea_Off", "0x25", "状态：长度/面积关闭"
    ),
    /**
     * This analysis-view zoom entry stores "false" in the counted slot, whereas the live-view zoom
     * entry at 0xB4 stores "true"; code that filters on getCounted will treat the two views
     * differently.
     */
    ThermalDisplay_DigitalZoom_Click_Analyze_Click(
            "热像图像显示", "数码变焦", "ThermalDisplay_DigitalZoom", "false", "Click", "false"
            , "Analyze_Click", "0x26", "点击：分析画面->激活数码变焦"
    ),



    /**
     * Spot, polyline and area clicks each come as a live, frozen, analysis triple with consecutive
     * codes, e.g. spot at 0x27, 0x28 and 0x29.
     */
    ThermalMeasurement_Spot_Click_Click(
            "热像测量分析", "测温点", "ThermalMeasurement_Spot", "true", "Click", "false"
            , "Click", "0x27", "点击：实时画面->测温区域->添加点"
    ),
    ThermalMeasurement_Spot_Click_Freeze_Click(
            "热像测量分析", "测温点", "ThermalMeasurement_Spot", "true", "Click", "false"
            , "Freeze_Click", "0x28", "点击：冻结画面->测温区域->添加点"
    ),
    ThermalMeasurement_Spot_Click_Analyze_Click(
            "热像测量分析", "测温点", "ThermalMeasurement_Spot", "true", "Click", "false"
            , "Analyze_Click", "0x29", "点击：分析画面->测温区域->添加点"
    ),
    ThermalMeasurement_Polyline_Click_Click(
            "热像测量分析", "测温线", "ThermalMeasurement_Polyline", "true", "Click", "false"
            , "Click", "0x2A", "点击：实时画面->测温区域->添加线"
    ),
    ThermalMeasurement_Polyline_Click_Freeze_Click(
            "热像测量分析", "测温线", "ThermalMeasurement_Polyline", "true", "Click", "false"
            , "Freeze_Click", "0x2B", "点击：冻结画面->测温区域->添加线"
    ),
    ThermalMeasurement_Polyline_Click_Analyze_Click(
            "热像测量分析", "测温线", "ThermalMeasurement_Polyline", "true", "Click", "false"
            , "Analyze_Click", "0x2C", "点击：分析画面->测温区域->添加线"
    ),
    /**
     * Circle and rectangle areas share fieldCode ThermalMeasurement_Area; the shape is carried
     * only in the subcode, as Circle_ or Rectangle_, after the optional Freeze_ or Analyze_ view
     * prefix.
     */
    ThermalMeasurement_Area_Click_Circle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Circle_Click", "0x2D", "点击：实时画面->测温区域->添加圆"
    ),
    ThermalMeasurement_Area_Click_Freeze_Circle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Freeze_Circle_Click", "0x2E", "点击：冻结画面->测温区域->添加圆"
    ),
    ThermalMeasurement_Area_Click_Analyze_Circle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Analyze_Circle_Click", "0x2F", "点击：分析画面->测温区域->添加圆"
    ),
    ThermalMeasurement_Area_Click_Rectangle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Rectangle_Click", "0x30", "点击：实时画面->测温区域->添加矩形"
    ),
    ThermalMeasurement_Area_Click_Freeze_Rectangle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Freeze_Rectangle_Click", "0x31", "点击：冻结画面->测温区域->添加矩形"
    ),
    ThermalMeasurement_Area_Click_Analyze_Rectangle_Click(
            "热像测量分析", "测温框", "ThermalMeasurement_Area", "true", "Click", "false"
            , "Analyze_Rectangle_Click", "0x32", "点击：分析画面->测温区域->添加矩形"
    ),

    /**
     * Codes jump from 0x32 to 0x35 here, so 0x33 and 0x34 belong to no constant in this list. It
     * is also where position and code first part: codes 0x01 to 0x32 fill ordinals 0 to 49, so
     * this constant has ordinal 50 while Integer.decode("0x35") is 53.
     */
    ThermalMeasurement_GlobalThermalParams_Click_Emissivity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Emissivity_Click", "0x35", "点击：实时画面->测温参数->发射率"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_Emissivity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_Emissivity_Click", "0x36", "点击：分析画面->测温参数->发射率"
    ),
    /**
     * From 0x35 to 0x40 the entries alternate live and analysis view for emissivity, reflected
     * temperature, atmospheric temperature, humidity, distance and external optics, so live-view
     * codes are odd and analysis codes even; the frozen-view versions of the same six actions are
     * 0x01 and 0x04 to 0x08.
     */
    ThermalMeasurement_GlobalThermalParams_Click_ReflectedTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "ReflectedTemperature_Click", "0x37", "点击：实时画面->测温参数->反射温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_ReflectedTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_ReflectedTemperature_Click", "0x38", "点击：分析画面->测温参数->反射温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_AtmosphericTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "AtmosphericTemperature_Click", "0x39", "点击：实时画面->测温参数->环境温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_AtmosphericTemperature_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_AtmosphericTemperature_Click", "0x3A", "点击：分析画面->测温参数->环境温度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_RelativeHumidity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "RelativeHumidity_Click", "0x3B", "点击：实时画面->测温参数->相对湿度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_RelativeHumidity_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_RelativeHumidity_Click", "0x3C", "点击：分析画面->测温参数->相对湿度"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Distance_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Distance_Click", "0x3D", "点击：实时画面->测温参数->目标距离"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_Distance_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_Distance_Click", "0x3E", "点击：分析画面->测温参数->目标距离"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_ExternalOptics_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "ExternalOptics_Click", "0x3F", "点击：实时画面->测温参数->红外窗口补偿"
    ),
    ThermalMeasurement_GlobalThermalParams_Click_Analyze_ExternalOptics_Click(
            "热像测量分析", "全局测温修正", "ThermalMeasurement_GlobalThermalParams", "true", "Click", "false"
            , "Analyze_ExternalOptics_Click", "0x40", "点击：分析画面->测温参数->红外窗口补偿"
    ),



    /**
     * Regional parameters use their own fieldCode, ThermalMeasurement_RegionalThermalParams,
     * separate from the global ones; the memo path goes through selecting a measurement region
     * (选择测温区域) before emissivity, and the subcodes follow the usual live, Freeze_, Analyze_ triple
     * at 0x41 to 0x43.
     */
    ThermalMeasurement_RegionalThermalParams_Click_Click(
            "热像测量分析", "区域测温修正", "ThermalMeasurement_RegionalThermalParams", "true", "Click", "false"
            , "Click", "0x41", "点击：实时画面->选择测温区域->发射率"
    ),

    ThermalMeasurement_RegionalThermalParams_Click_Freeze_Click(
            "热像测量分析", "区域测温修正", "ThermalMeasurement_RegionalThermalParams", "true", "Click", "false"
            , "Freeze_Click", "0x42", "点击：冻结画面->选择测温区域->发射率"
    ),
    ThermalMeasurement_RegionalThermalParams_Click_Analyze_Click(
            "热像测量分析", "区域测温修正", "ThermalMeasurement_RegionalThermalParams", "true", "Click", "false"
            , "Analyze_Click", "0x43", "点击：分析画面->选择测温区域->发射率"
    ),
    /**
     * The live-view click to enable the grey background lives at 0x44, while the On and Off states
     * of the same fieldCode are 0xC8 and 0xC9; only the Off state carries "true" in the sixth
     * slot.
     */
    AcousticDisplay_GreyBackground_Click_GreyBackground_Click(
            "声像图像显示", "黑白背景", "AcousticDisplay_GreyBackground", "true", "Click", "false"
            , "GreyBackground_Click", "0x44", "点击：实时画面->调色板->更多->黑白背景"
    ),
    /**
     * Regional alarm clicks follow the three-view pattern at 0x45 to 0x47, reached through the
     * alarm settings (报警设置) of a selected region.
     */
    ThermalMeasurement_RegionalAlarm_Click_Click(
            "热像测量分析", "区域报警", "ThermalMeasurement_RegionalAlarm", "true", "Click", "false"
            , "Click", "0x45", "点击：实时画面->选择测温区域->报警设置"
    ),
    ThermalMeasurement_RegionalAlarm_Click_Freeze_Click(
            "热像测量分析", "区域报警", "ThermalMeasurement_RegionalAlarm", "true", "Click", "false"
            , "Freeze_Click", "0x46", "点击：冻结画面->选择测温区域->报警设置"
    ),
    ThermalMeasurement_RegionalAlarm_Click_Analyze_Click(
            "热像测量分析", "区域报警", "ThermalMeasurement_RegionalAlarm", "true", "Click", "false"
            , "Analyze_Click", "0x47", "点击：分析画面->选择测温区域->报警设置"
    ),
    /**
     * Codes skip 0x48 and 0x49 before this temperature-rise triple, which then runs from 0x4A to
     * 0x4C.
     */
    ThermalMeasurement_TemperatureRise_Click_Click(
            "热像测量分析", "温升功能", "ThermalMeasurement_TemperatureRise", "true", "Click", "false"
            , "Click", "0x4A", "点击：实时画面->测温区域->添加温升"
    ),
    ThermalMeasurement_TemperatureRise_Click_Freeze_Click(
            "热像测量分析", "温升功能", "ThermalMeasurement_TemperatureRise", "true", "Click", "false"
            , "Freeze_Click", "0x4B", "点击：冻结画面->测温区域->添加温升"
    ),
    ThermalMeasurement_TemperatureRise_Click_Analyze_Click(
            "热像测量分析", "温升功能", "ThermalMeasurement_TemperatureRise", "true", "Click", "false"
            , "Analyze_Click", "0x4C", "点击：分析画面->测温区域->添加温升"
    ),

    /**
     * Like the thermal analysis zoom at 0x26, this analysis-view entry stores "false" in the
     * counted slot, while the live-view acoustic zoom at 0xD3 stores "true".
     */
    AcousticDisplay_DigitalZoom_Click_Analyze_Click(
            "声像图像显示", "数码变焦", "AcousticDisplay_DigitalZoom", "false", "Click", "false"
            , "Analyze_Click", "0x4D", "点击：分析画面->激活数码变焦"
    ),
    /**
     * The memo describes saving the visible-light image as a separate jpg; On is 0x4E with "false"
     * in the sixth slot and Off is 0x4F with "true".
     */
    Shooting_SingleFrameShoot_Status_SeparateVisible_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "SeparateVisible_On", "0x4E", "状态：可见光保存为单独的jpg照片开启"),
    Shooting_SingleFrameShoot_Status_SeparateVisible_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "true",
            "SeparateVisible_Off", "0x4F", "状态：可见光保存为单独的jpg照片关闭"),

    /**
     * Frequency range selection has an On/Off status pair at 0x50 and 0x51 and a live-view click
     * at 0x52, all under fieldCode AcousticMeasurement_FrequencyRangeSelection; only Config_Off
     * carries "true" in the sixth slot.
     */
    AcousticMeasurement_FrequencyRangeSelection_Status_Config_On(
            "声像测量分析", "频率范围选择", "AcousticMeasurement_FrequencyRangeSelection", "true",
            "Status", "false", "Config_On", "0x50", "状态：配置频率开启"),

    AcousticMeasurement_FrequencyRangeSelection_Status_Config_Off(
            "声像测量分析", "频率范围选择", "AcousticMeasurement_FrequencyRangeSelection", "true",
            "Status", "true", "Config_Off", "0x51", "状态：配置频率关闭"),
    AcousticMeasurement_FrequencyRangeSelection_Click_Click(
            "声像测量分析", "频率范围选择", "AcousticMeasurement_FrequencyRangeSelection", "true", "Click", "false"
            , "Click", "0x52", "点击：实时画面->频率配置"
    ),


    /**
     * The acoustic spot triple mirrors the thermal spot entries but under its own fieldCode and
     * fieldName (测量点 instead of 测温点), so thermal and acoustic spot actions never share a code.
     */
    AcousticMeasurement_Spot_Click_Click(
            "声像测量分析", "测量点", "AcousticMeasurement_Spot", "true", "Click", "false"
            , "Click", "0x53", "点击：实时画面->测量工具->添加点"
    ),
    AcousticMeasurement_Spot_Click_Freeze_Click(
            "声像测量分析", "测量点", "AcousticMeasurement_Spot", "true", "Click", "false"
            , "Freeze_Click", "0x54", "点击：冻结画面->测量工具->添加点"
    ),
    AcousticMeasurement_Spot_Click_Analyze_Click(
            "声像测量分析", "测量点", "AcousticMeasurement_Spot", "true", "Click", "false"
            , "Analyze_Click", "0x55", "点击：分析画面->测量工具->添加点"
    ),
    /**
     * The memo speaks of adding a circle, yet the subcodes carry no Circle_ part, unlike the
     * thermal area entries; string matching on subcode must use the forms written here.
     */
    AcousticMeasurement_Area_Click_Click(
            "声像测量分析", "测量框", "AcousticMeasurement_Area", "true", "Click", "false"
            , "Click", "0x56", "点击：实时画面->测量工具->添加圆"
    ),
    AcousticMeasurement_Area_Click_Freeze_Click(
            "声像测量分析", "测量框", "AcousticMeasurement_Area", "true", "Click", "false"
            , "Freeze_Click", "0x57", "点击：冻结画面->测量工具->添加圆"
    ),
    AcousticMeasurement_Area_Click_Analyze_Click(
            "声像测量分析", "测量框", "AcousticMeasurement_Area", "true", "Click", "false"
            , "Analyze_Click", "0x58", "点击：分析画面->测量工具->添加圆"
    ),
    /**
     * All three detection-mode statuses carry "true" in the sixth slot, unlike most status groups
     * in this list, where only one member does.
     */
    AcousticMeasurement_DetectionMode_Status_PDMode(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Status", "true"
            , "PDMode", "0x59", "状态：局放模式"
    ),
    AcousticMeasurement_DetectionMode_Status_LeakMode(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Status", "true"
            , "LeakMode", "0x5A", "状态：泄漏模式"
    ),
    AcousticMeasurement_DetectionMode_Status_Evaluation_LeakMode(
            "声像测量分析", "检测模式", "AcousticMeasurement_DetectionMode", "true", "Status", "true"
            , "Evaluation_LeakMode", "0x5B", "状态：泄漏模式（泄漏评估）"
    ),

    /**
     * A Click entry for the physical shutter button (物理按键->拍摄按钮) with "true" in the sixth slot;
     * the panorama snapshot at 0x134 has the same memo path but a different fieldCode and "false",
     * so the button press is told apart by fieldCode alone.
     */
    Shooting_SingleFrameShoot_Click_Snapshot_Click(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Click", "true"
            , "Snapshot_Click", "0x5C", "点击：物理按键->拍摄按钮"
    ),

    /**
     * Scanning from the preview screen stores "false" in the counted slot; the frozen-view scan at
     * 0xE5 does the same, while the input-method-wide scan click at 0x137 stores "true".
     */
    Shooting_ScanCode_Click_Preview_Click(
            "拍摄功能", "扫码功能", "Shooting_ScanCode", "false", "Click", "false"
            , "Preview_Click", "0x5D", "点击：预览画面->文本备注、标签表格备注->扫一扫"
    ),
    /**
     * Live-view and analysis focus clicks at 0x5E and 0x5F complete the frozen-view click at 0x0E
     * for fieldCode AcousticMeasurement_FocusMode.
     */
    AcousticMeasurement_FocusMode_Click_Click(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Click", "false"
            , "Click", "0x5E", "点击：实时画面->声像聚焦"
    ),
    AcousticMeasurement_FocusMode_Click_Analyze_Click(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Click", "false"
            , "Analyze_Click", "0x5F", "点击：分析画面->声像聚焦"
    ),
    /**
     * Focus mode has an On/Off pair and a Big/Medium/Small range group under one fieldCode; Off
     * and Medium are the members that carry "true" in the sixth slot.
     */
    AcousticMeasurement_FocusMode_Status_On(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Status", "false"
            , "On", "0x60", "状态：开启"
    ),
    AcousticMeasurement_FocusMode_Status_Off(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Status", "true"
            , "Off", "0x61", "状态：关闭"
    ),
    AcousticMeasurement_FocusMode_Status_Big(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Status", "false"
            , "Big", "0x62", "状态：声像聚焦范围大"
    ),
    AcousticMeasurement_FocusMode_Status_Medium(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Status", "true"
            , "Medium", "0x63", "状态：声像聚焦范围中"
    ),
    AcousticMeasurement_FocusMode_Status_Small(
            "声像测量分析", "声像聚焦", "AcousticMeasurement_FocusMode", "true", "Status", "false"
            , "Small", "0x64", "状态：声像聚焦范围小"
    ),
    /**
     * The frozen-view sketch stores "false" in the counted slot while the preview sketch at 0x66
     * stores "true", so the two views of the same action are not filtered alike.
     */
    Shooting_Sketch_Click_Freeze_Click(
            "拍摄功能", "草图", "Shooting_Sketch", "false", "Click", "false"
            , "Freeze_Click", "0x65", "点击：冻结画面->草图"
    ),
    Shooting_Sketch_Click_Preview_Click(
            "拍摄功能", "草图", "Shooting_Sketch", "true", "Click", "false"
            , "Preview_Click", "0x66", "点击：预览画面->草图"
    ),
    /**
     * Physical focus-button press; "true" in the sixth slot, unlike the touch-focus click at
     * 0x135, which has "false".
     */
    Auxiliary_TurboFocus_Click_Click(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Click", "true"
            , "Click", "0x67", "点击：物理按键->对焦按钮"
    ),
    /**
     * Many entries share fieldCode Auxiliary_HawkAI, from drop-down menu actions like this one to
     * AI-button actions further down, so for this feature the subcode alone identifies the action.
     */
    Auxiliary_HawkAI_Click_HideOSD_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "HideOSD_Click", "0x68", "点击：下拉菜单->隐藏叠加"
    ),

    /**
     * The text-recognition and speech-to-text clicks at 0x69, 0x6A, 0x6B and 0x7F store "false" in
     * the counted slot, while the input-method-wide versions at 0x138 and 0x139 store "true".
     */
    Auxiliary_HawkAI_Click_Freeze_OCR_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "false", "Click", "false"
            , "Freeze_OCR_Click", "0x69", "点击：冻结画面->文本备注、标签表格备注->文本识别"
    ),

    Auxiliary_HawkAI_Click_Preview_OCR_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "false", "Click", "false"
            , "Preview_OCR_Click", "0x6A", "点击：预览画面->文本备注、标签表格备注->文本识别"
    ),

    Auxiliary_HawkAI_Click_Freeze_SpeechToText_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "false", "Click", "false"
            , "Freeze_SpeechToText_Click", "0x6B", "点击：冻结画面->文本备注、标签表格备注->语音转文字"
    ),

    /**
     * Thermal, T-DEF and picture-in-picture image modes each get a status, a live click and an
     * analysis click; visible, auxiliary visible, dual-light and high-sensitivity modes get only a
     * status and a live click. Among the image-mode statuses only Thermal carries "true" in the
     * sixth slot.
     */
    ThermalDisplay_ImageMode_Status_Thermal(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "true"
            , "Thermal", "0x6C", "状态：红外图像模式"
    ),
    ThermalDisplay_ImageMode_Click_Thermal_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "Thermal_Click", "0x6D", "点击：实时画面->图像模式->红外图像模式"
    ),
    ThermalDisplay_ImageMode_Click_Analyze_Thermal_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "Analyze_Thermal_Click", "0x6E", "点击：分析画面->图像模式->红外图像模式"
    ),

    /**
     * The subcode "T-DEF" keeps its hyphen while the constant name writes T_DEF; the same holds
     * for the "T-DEF_Click" and "Analyze_T-DEF_Click" subcodes that follow.
     */
    ThermalDisplay_ImageMode_Status_T_DEF(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "T-DEF", "0x6F", "状态：可见光测温模式"
    ),
    ThermalDisplay_ImageMode_Click_T_DEF_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "T-DEF_Click", "0x70", "点击：实时画面->图像模式->可见光测温(T-DEF®)模式"
    ),

    ThermalDisplay_ImageMode_Click_Analyze_T_DEF_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "Analyze_T-DEF_Click", "0x71", "点击：分析画面->图像模式->可见光测温(T-DEF®)模式"
    ),
    ThermalDisplay_ImageMode_Status_PicInPic(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "PicInPic", "0x72", "状态：画中画模式"
    ),
    ThermalDisplay_ImageMode_Click_PicInPic_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "PicInPic_Click", "0x73", "点击：实时画面->图像模式->画中画模式"
    ),
    ThermalDisplay_ImageMode_Click_Analyze_PicInPic_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "Analyze_PicInPic_Click", "0x74", "点击：分析画面->图像模式->画中画模式"
    ),
    /**
     * Visible-light mode and the modes after it have no Analyze_ click in this list; a lookup for
     * an analysis-view click of these modes finds nothing.
     */
    ThermalDisplay_ImageMode_Status_Visible(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "Visible", "0x75", "状态：可见光模式"
    ),
    ThermalDisplay_ImageMode_Click_Visible_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "Visible_Click", "0x76", "点击：实时画面->图像模式->可见光模式"
    ),
    ThermalDisplay_ImageMode_Status_AuxiliaryVisible(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "AuxiliaryVisible", "0x77", "状态：辅助可见光模式"
    ),
    ThermalDisplay_ImageMode_Click_AuxiliaryVisible_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "AuxiliaryVisible_Click", "0x78", "点击：实时画面->图像模式->辅助可见光模式"
    ),
    ThermalDisplay_ImageMode_Status_DualLight(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "DualLight", "0x79", "状态：双光同显模式"
    ),
    ThermalDisplay_ImageMode_Click_DualLight_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "DualLight_Click", "0x7A", "点击：实时画面->图像模式->双光同显模式"
    ),
    ThermalDisplay_ImageMode_Status_HighSensitive(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Status", "false"
            , "HighSensitive", "0x7B", "状态：高灵敏度模式"
    ),
    ThermalDisplay_ImageMode_Click_HighSensitive_Click(
            "热像图像显示", "图像模式", "ThermalDisplay_ImageMode", "true", "Click", "false"
            , "HighSensitive_Click", "0x7C", "点击：实时画面->图像模式->高灵敏度模式"
    ),

    /**
     * Live-view T-DEF transparency at 0x7D pairs with the analysis-view entry at 0x0F; both use
     * fieldCode "ThermalDisplay_T-DEF" with a hyphen.
     */
    ThermalDisplay_T_DEF_Click_Transparency_Click(
            "热像图像显示", "可见光测温(T-DEF®)", "ThermalDisplay_T-DEF", "true", "Click", "false"
            , "Transparency_Click", "0x7D", "点击：实时画面->可见光测温(T-DEF®)模式->透明度调节"
    ),
    ThermalDisplay_PictureInPicture_Click_ThermalBounds_Click(
            "热像图像显示", "画中画", "ThermalDisplay_PictureInPicture", "true", "Click", "false"
            , "ThermalBounds_Click", "0x7E", "点击：实时画面->画中画模式->锁定跟解锁"
    ),

    /**
     * Preview-screen speech-to-text at 0x7F pairs with the frozen-view entry at 0x6B, both with
     * "false" in the counted slot.
     */
    Auxiliary_HawkAI_Click_Preview_SpeechToText_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "false", "Click", "false"
            , "Preview_SpeechToText_Click", "0x7F", "点击：预览画面->文本备注、标签表格备注->语音转文字"
    ),

    /**
     * The regular palette group is a live click (0x80), an analysis click (0x81) and one status
     * (0x82), the status carrying "true" in the sixth slot.
     */
    ThermalDisplay_Palette_Click_Click(
            "热像图像显示", "调色板", "ThermalDisplay_Palette", "true", "Click", "false"
            , "Click", "0x80", "点击：实时画面->调色板->所有常规调色板"
    ),
    ThermalDisplay_Palette_Click_Analyze_Click(
            "热像图像显示", "调色板", "ThermalDisplay_Palette", "true", "Click", "false"
            , "Analyze_Click", "0x81", "点击：分析画面->调色板->所有常规调色板"
    ),
    ThermalDisplay_Palette_Status_On(
            "热像图像显示", "调色板", "ThermalDisplay_Palette", "true", "Status", "true"
            , "On", "0x82", "状态：常规调色板模式"
    ),

    /**
     * Inverted palette: the analysis click at 0x83 joins the live click at 0x11, and the On/Off
     * pair follows with Off carrying "true".
     */
    ThermalDisplay_InvertedPalette_Click_Analyze_Click(
            "热像图像显示", "反转调色板", "ThermalDisplay_InvertedPalette", "true", "Click", "false"
            , "Analyze_Click", "0x83", "点击：分析画面->调色板->更多->反转调色板"
    ),
    ThermalDisplay_InvertedPalette_Status_On(
            "热像图像显示", "反转调色板", "ThermalDisplay_InvertedPalette", "true", "Status", "false"
            , "On", "0x84", "状态：开启"
    ),
    ThermalDisplay_InvertedPalette_Status_Off(
            "热像图像显示", "反转调色板", "ThermalDisplay_InvertedPalette", "true", "Status", "true"
            , "Off", "0x85", "状态：关闭"
    ),

    /**
     * The compound palette repeats the regular palette layout at 0x86 to 0x88, but its status
     * stores "false" in the sixth slot.
     */
    ThermalDisplay_MixPalette_Click_Click(
            "热像图像显示", "复合调色板", "ThermalDisplay_MixPalette", "true", "Click", "false"
            , "Click", "0x86", "点击：实时画面->调色板->复合调色板"
    ),
    ThermalDisplay_MixPalette_Click_Analyze_Click(
            "热像图像显示", "复合调色板", "ThermalDisplay_MixPalette", "true", "Click", "false"
            , "Analyze_Click", "0x87", "点击：分析画面->调色板->复合调色板"
    ),
    ThermalDisplay_MixPalette_Status_On(
            "热像图像显示", "复合调色板", "ThermalDisplay_MixPalette", "true", "Status", "false"
            , "On", "0x88", "状态：复合调色板模式"
    ),

    /**
     * Span modes Auto, Manual and Touch each have one status and three clicks for live, frozen and
     * analysis views; Manual also has two sub-statuses, Manual_MaxMin and Manual_Span. Auto and
     * Manual_MaxMin are the statuses carrying "true" in the sixth slot.
     */
    ThermalDisplay_TemperatureSpanMode_Status_Auto(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Status", "true"
            , "Auto", "0x89", "状态：自动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Auto_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Auto_Click", "0x8A", "点击：实时画面->温宽模式->自动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Freeze_Auto_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Freeze_Auto_Click", "0x8B", "点击：冻结画面->温宽模式->自动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Analyze_Auto_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Analyze_Auto_Click", "0x8C", "点击：分析画面->温宽模式->自动"
    ),
    /**
     * The memo says manual adjustment by maximum and minimum values, while Manual_Span at 0x8E
     * means adjustment by span; both are separate statuses from plain Manual at 0x8F.
     */
    ThermalDisplay_TemperatureSpanMode_Status_Manual_MaxMin(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Status", "true"
            , "Manual_MaxMin", "0x8D", "状态：手动调整模式为最大值最小值"
    ),
    ThermalDisplay_TemperatureSpanMode_Status_Manual_Span(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Status", "false"
            , "Manual_Span", "0x8E", "状态：手动调整模式为温宽"
    ),
    ThermalDisplay_TemperatureSpanMode_Status_Manual(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Status", "false"
            , "Manual", "0x8F", "状态：手动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Manual_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Manual_Click", "0x90", "点击：实时画面->温宽模式->手动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Freeze_Manual_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Freeze_Manual_Click", "0x91", "点击：冻结画面->温宽模式->手动"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Analyze_Manual_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Analyze_Manual_Click", "0x92", "点击：分析画面->温宽模式->手动"
    ),
    ThermalDisplay_TemperatureSpanMode_Status_Touch(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Status", "false"
            , "Touch", "0x93", "状态：触控"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Touch_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Touch_Click", "0x94", "点击：实时画面->温宽模式->触控"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Freeze_Touch_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Freeze_Touch_Click", "0x95", "点击：冻结画面->温宽模式->触控"
    ),
    ThermalDisplay_TemperatureSpanMode_Click_Analyze_Touch_Click(
            "热像图像显示", "温宽模式", "ThermalDisplay_TemperatureSpanMode", "true", "Click", "false"
            , "Analyze_Touch_Click", "0x96", "点击：分析画面->温宽模式->触控"
    ),

    /**
     * General colour-alarm clicks and status at 0x97 to 0x99 use the plain subcodes "Click",
     * "Analyze_Click" and "On", which sets them apart from the Humidity_ and Insulation_ entries
     * of the same fieldCode.
     */
    ThermalDisplay_ColorAlarm_Click_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Click", "0x97", "点击：实时画面->调色板->所有温度颜色报警模式"
    ),
    ThermalDisplay_ColorAlarm_Click_Analyze_Click(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Click", "false"
            , "Analyze_Click", "0x98", "点击：分析画面->调色板->所有温度颜色报警模式"
    ),
    ThermalDisplay_ColorAlarm_Status_On(
            "热像图像显示", "颜色报警", "ThermalDisplay_ColorAlarm", "true", "Status", "false"
            , "On", "0x99", "状态：温度颜色报警模式"
    ),

    /**
     * Six OSD On/Off pairs follow, from 0x9A to 0xA5; the side carrying "true" in the sixth slot
     * varies: On for emissivity, atmospheric temperature, distance and lens, Off for reflected
     * temperature and humidity.
     */
    ThermalDisplay_OSD_Status_Emissivity_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "Emissivity_On", "0x9A", "状态:图像叠加信息发射率开启"
    ),
    ThermalDisplay_OSD_Status_Emissivity_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "Emissivity_Off", "0x9B", "状态:图像叠加信息发射率关闭"
    ),
    ThermalDisplay_OSD_Status_ReflectedTemperature_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "ReflectedTemperature_On", "0x9C", "状态:图像叠加信息反射温度开启"
    ),
    ThermalDisplay_OSD_Status_ReflectedTemperature_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "ReflectedTemperature_Off", "0x9D", "状态:图像叠加信息反射温度关闭"
    ),
    ThermalDisplay_OSD_Status_AtmosphericTemperature_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "AtmosphericTemperature_On", "0x9E", "状态:图像叠加信息环境温度开启"
    ),
    ThermalDisplay_OSD_Status_AtmosphericTemperature_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "AtmosphericTemperature_Off", "0x9F", "状态:图像叠加信息环境温度关闭"
    ),
    ThermalDisplay_OSD_Status_RelativeHumidity_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "RelativeHumidity_On", "0xA0", "状态:图像叠加信息相对湿度开启"
    ),
    ThermalDisplay_OSD_Status_RelativeHumidity_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "RelativeHumidity_Off", "0xA1", "状态:图像叠加信息相对湿度关闭"
    ),
    ThermalDisplay_OSD_Status_Distance_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "Distance_On", "0xA2", "状态:图像叠加信息目标距离开启"
    ),
    ThermalDisplay_OSD_Status_Distance_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "Distance_Off", "0xA3", "状态:图像叠加信息目标距离关闭"
    ),
    ThermalDisplay_OSD_Status_Lens_On(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "true"
            , "Lens_On", "0xA4", "状态:图像叠加信息镜头信息开启"
    ),
    ThermalDisplay_OSD_Status_Lens_Off(
            "热像图像显示", "图像叠加信息", "ThermalDisplay_OSD", "true", "Status", "false"
            , "Lens_Off", "0xA5", "状态:图像叠加信息镜头信息关闭"
    ),

    /**
     * Spot-tracking On/Off pairs from 0xA6 to 0xAF: global and maximum have "true" on the On side,
     * minimum, average and emissivity on the Off side.
     */
    ThermalDisplay_SpotTracking_Status_Global_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "Global_On", "0xA6", "状态：全局测温开启"
    ),
    ThermalDisplay_SpotTracking_Status_Global_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "Global_Off", "0xA7", "状态：全局测温关闭"
    ),

    ThermalDisplay_SpotTracking_Status_Max_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "Max_On", "0xA8", "状态：最高温开启"
    ),
    ThermalDisplay_SpotTracking_Status_Max_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "Max_Off", "0xA9", "状态：最高温关闭"
    ),
    ThermalDisplay_SpotTracking_Status_Min_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "Min_On", "0xAA", "状态：最低温开启"
    ),
    ThermalDisplay_SpotTracking_Status_Min_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "Min_Off", "0xAB", "状态：最低温关闭"
    ),
    ThermalDisplay_SpotTracking_Status_Avg_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "Avg_On", "0xAC", "状态：平均温开启"
    ),
    ThermalDisplay_SpotTracking_Status_Avg_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "Avg_Off", "0xAD", "状态：平均温关闭"
    ),
    ThermalDisplay_SpotTracking_Status_Emissivity_On(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "false"
            , "Emissivity_On", "0xAE", "状态：发射率开启"
    ),
    ThermalDisplay_SpotTracking_Status_Emissivity_Off(
            "热像图像显示", "高低温跟踪", "ThermalDisplay_SpotTracking", "true", "Status", "true"
            , "Emissivity_Off", "0xAF", "状态：发射率关闭"
    ),

    /**
     * IREdge has Off carrying "true"; its live-view click is 0x124, far below this pair.
     */
    ThermalDisplay_IREdge_Status_On(
            "热像图像显示", "图像细节增强(IREdge)", "ThermalDisplay_IREdge", "true", "Status", "false"
            , "On", "0xB0", "状态：开启"
    ),
    ThermalDisplay_IREdge_Status_Off(
            "热像图像显示", "图像细节增强(IREdge)", "ThermalDisplay_IREdge", "true", "Status", "true"
            , "Off", "0xB1", "状态：关闭"
    ),

    /**
     * fieldCode keeps the hyphen ("ThermalDisplay_T-TWB") while the name uses T_TWB; here On
     * carries "true" and Off "false", and the live-view click is 0x125.
     */
    ThermalDisplay_T_TWB_Status_On(
            "热像图像显示", "高温差均衡成像(T-TWB®)", "ThermalDisplay_T-TWB", "true", "Status", "true"
            , "On", "0xB2", "状态：开启"
    ),
    ThermalDisplay_T_TWB_Status_Off(
            "热像图像显示", "高温差均衡成像(T-TWB®)", "ThermalDisplay_T-TWB", "true", "Status", "false"
            , "Off", "0xB3", "状态：关闭"
    ),

    /**
     * Live-view thermal zoom stores "true" in the counted slot, unlike the analysis entry at 0x26.
     */
    ThermalDisplay_DigitalZoom_Click_Click(
            "热像图像显示", "数码变焦", "ThermalDisplay_DigitalZoom", "true", "Click", "false"
            , "Click", "0xB4", "点击：实时画面->激活数码变焦"
    ),

    /**
     * Source modes Mono, Multi and Holo each have a status followed by live, frozen and analysis
     * clicks, for twelve entries from 0xB5 to 0xC0; only the Mono status carries "true" in the
     * sixth slot.
     */
    AcousticDisplay_SourceMode_Status_Mono(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Status", "true"
            , "Mono", "0xB5", "状态：单声源"
    ),
    AcousticDisplay_SourceMode_Click_Mono_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Mono_Click", "0xB6", "点击：实时画面->声学参数->声源模式->单声源"
    ),
    AcousticDisplay_SourceMode_Click_Freeze_Mono_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Freeze_Mono_Click", "0xB7", "点击：冻结画面->声学参数->声源模式->单声源"
    ),
    AcousticDisplay_SourceMode_Click_Analyze_Mono_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Analyze_Mono_Click", "0xB8", "点击：分析画面->声学参数->声源模式->单声源"
    ),
    AcousticDisplay_SourceMode_Status_Multi(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Status", "false"
            , "Multi", "0xB9", "状态：多声源"
    ),
    AcousticDisplay_SourceMode_Click_Multi_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Multi_Click", "0xBA", "点击：实时画面->声学参数->声源模式->多声源"
    ),
    AcousticDisplay_SourceMode_Click_Freeze_Multi_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Freeze_Multi_Click", "0xBB", "点击：冻结画面->声学参数->声源模式->多声源"
    ),
    AcousticDisplay_SourceMode_Click_Analyze_Multi_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Analyze_Multi_Click", "0xBC", "点击：分析画面->声学参数->声源模式->多声源"
    ),
    AcousticDisplay_SourceMode_Status_Holo(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Status", "false"
            , "Holo", "0xBD", "状态：全息"
    ),
    AcousticDisplay_SourceMode_Click_Holo_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Holo_Click", "0xBE", "点击：实时画面->声学参数->声源模式->全息"
    ),
    AcousticDisplay_SourceMode_Click_Freeze_Holo_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Freeze_Holo_Click", "0xBF", "点击：冻结画面->声学参数->声源模式->全息"
    ),
    AcousticDisplay_SourceMode_Click_Analyze_Holo_Click(
            "声像图像显示", "声源模式", "AcousticDisplay_SourceMode", "true", "Click", "false"
            , "Analyze_Holo_Click", "0xC0", "点击：分析画面->声学参数->声源模式->全息"
    ),
    /**
     * Thermal-side AI-button subcodes use the prefix Theraml_, except 0xF7, which uses Thermal_;
     * acoustic-side ones use Acoustic_. Any string match on subcode must use these spellings
     * exactly as written.
     */
    Auxiliary_HawkAI_Click_Theraml_TemperatureSpanMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_TemperatureSpanMode_Click", "0xC1", "点击：物理按键->AI按钮->在自动<>手动温宽之间切换"
    ),

    Auxiliary_HawkAI_Click_Theraml_AutoFocus_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_AutoFocus_Click", "0xC2", "点击：物理按键->AI按钮->自动对焦"
    ),

    Auxiliary_HawkAI_Click_Theraml_ContinuousFocus_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_ContinuousFocus_Click", "0xC3", "点击：物理按键->AI按钮->连续自动对焦"
    ),

    /**
     * In the acoustic palette the analysis transparency subcode is "Transparency_Analyze_Click",
     * with the view after the action, whereas other analysis entries put Analyze_ first; a prefix
     * test for Analyze_ misses this entry.
     */
    AcousticDisplay_Palette_Click_Click(
            "声像图像显示", "调色板", "AcousticDisplay_Palette", "true", "Click", "false"
            , "Click", "0xC4", "点击：实时画面->调色板->所有常规调色板"
    ),
    AcousticDisplay_Palette_Click_Transparency_Click(
            "声像图像显示", "调色板", "AcousticDisplay_Palette", "true", "Click", "false"
            , "Transparency_Click", "0xC5", "点击：实时画面->调色板->更多->透明度"
    ),
    AcousticDisplay_Palette_Click_Analyze_Click(
            "声像图像显示", "调色板", "AcousticDisplay_Palette", "true", "Click", "false"
            , "Analyze_Click", "0xC6", "点击：分析画面->调色板->所有常规调色板"
    ),
    AcousticDisplay_Palette_Click_Transparency_Analyze_Click(
            "声像图像显示", "调色板", "AcousticDisplay_Palette", "true", "Click", "false"
            , "Transparency_Analyze_Click", "0xC7", "点击：分析画面->调色板->更多->透明度"
    ),

    /**
     * Grey-background states; Off carries "true" in the sixth slot, and the click that turns the
     * background on is the live-view entry at 0x44.
     */
    AcousticDisplay_GreyBackground_Status_On(
            "声像图像显示", "黑白背景", "AcousticDisplay_GreyBackground", "true", "Status", "false"
            , "On", "0xC8", "状态：开启"
    ),
    AcousticDisplay_GreyBackground_Status_Off(
            "声像图像显示", "黑白背景", "AcousticDisplay_GreyBackground", "true", "Status", "true"
            , "Off", "0xC9", "状态：关闭"
    ),

    /**
     * Acoustic OSD dB display and sound-pressure normalisation (声压级归一化) each have an On/Off pair,
     * with Off carrying "true" in both.
     */
    AcousticDisplay_OSD_Status_DB_On(
            "声像图像显示", "图像叠加信息", "AcousticDisplay_OSD", "true", "Status", "false"
            , "DB_On", "0xCA", "状态：dB值显示开启"
    ),
    AcousticDisplay_OSD_Status_DB_Off(
            "声像图像显示", "图像叠加信息", "AcousticDisplay_OSD", "true", "Status", "true"
            , "DB_Off", "0xCB", "状态：dB值显示关闭"
    ),

    AcousticDisplay_OSD_Status_Normalize_On(
            "声像图像显示", "图像叠加信息", "AcousticDisplay_OSD", "true", "Status", "false"
            , "Normalize_On", "0xCC", "状态：声压级归一化显示开启"
    ),
    AcousticDisplay_OSD_Status_Normalize_Off(
            "声像图像显示", "图像叠加信息", "AcousticDisplay_OSD", "true", "Status", "true"
            , "Normalize_Off", "0xCD", "状态：声压级归一化显示关闭"
    ),

    /**
     * Same hide-overlay action as the drop-down entry at 0x68 but triggered by the AI button; the
     * two are separate codes under the same fieldCode, and the acoustic AI-button version is 0xF8.
     */
    Auxiliary_HawkAI_Click_Theraml_HideOSD_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_HideOSD_Click", "0xCE", "点击：物理按键->AI按钮->隐藏叠加"
    ),

    /**
     * fieldCode keeps the hyphen ("AcousticDisplay_T-FFTD"); steady (Stable) and transient
     * (Instable) sources each have a status and a live click, and Stable is the status with
     * "true".
     */
    AcousticDisplay_T_FFTD_Status_Stable(
            "声像图像显示", "声像延时(T-FFTD®)", "AcousticDisplay_T-FFTD", "true", "Status", "true"
            , "Stable", "0xCF", "状态：稳态声源"
    ),
    AcousticDisplay_T_FFTD_Click_Stable_Click(
            "声像图像显示", "声像延时(T-FFTD®)", "AcousticDisplay_T-FFTD", "true", "Click", "false"
            , "Stable_Click", "0xD0", "点击：实时画面->声学参数->声像延时(T-FFTD®)->稳态声源"
    ),
    AcousticDisplay_T_FFTD_Status_Instable(
            "声像图像显示", "声像延时(T-FFTD®)", "AcousticDisplay_T-FFTD", "true", "Status", "false"
            , "Instable", "0xD1", "状态：瞬态声源"
    ),
    AcousticDisplay_T_FFTD_Click_Instable_Click(
            "声像图像显示", "声像延时(T-FFTD®)", "AcousticDisplay_T-FFTD", "true", "Click", "false"
            , "Instable_Click", "0xD2", "点击：实时画面->声学参数->声像延时(T-FFTD®)->瞬态声源"
    ),
    /**
     * Live-view acoustic zoom at 0xD3 stores "true" in the counted slot, whereas the analysis
     * entry at 0x4D stores "false".
     */
    AcousticDisplay_DigitalZoom_Click_Click(
            "声像图像显示", "数码变焦", "AcousticDisplay_DigitalZoom", "true", "Click", "false"
            , "Click", "0xD3", "点击：实时画面->激活数码变焦"
    ),
    /**
     * Calibration and automatic span adjustment through the AI button are separate codes under
     * Auxiliary_HawkAI, 0xD4 and 0xD5.
     */
    Auxiliary_HawkAI_Click_Theraml_Calibrate_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_Calibrate_Click", "0xD4", "点击：物理按键->AI按钮->校准"
    ),
    Auxiliary_HawkAI_Click_Theraml_AutoTemperatureSpan_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_AutoTemperatureSpan_Click", "0xD5", "点击：物理按键->AI按钮->自动调整温宽范围"
    ),

    /**
     * Single-frame, periodic and recording shooting modes each have a status and a live click from
     * 0xD6 to 0xDB; only the single-frame status carries "true" in the sixth slot.
     */
    Shooting_SingleFrameShoot_Status_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "true"
            , "On", "0xD6", "状态：单帧拍摄"
    ),
    Shooting_SingleFrameShoot_Click_Click(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Click", "false"
            , "Click", "0xD7", "点击：实时画面->拍摄模式->单帧拍摄"
    ),
    Shooting_PeriodicShoot_Status_On(
            "拍摄功能", "定时拍摄", "Shooting_PeriodicShoot", "true", "Status", "false"
            , "On", "0xD8", "状态：定时拍摄"
    ),
    Shooting_PeriodicShoot_Click_Click(
            "拍摄功能", "定时拍摄", "Shooting_PeriodicShoot", "true", "Click", "false"
            , "Click", "0xD9", "点击：实时画面->拍摄模式->定时拍摄"
    ),
    Shooting_Record_Status_On(
            "拍摄功能", "视频录制", "Shooting_Record", "true", "Status", "false"
            , "On", "0xDA", "状态：录制"
    ),
    Shooting_Record_Click_Click(
            "拍摄功能", "视频录制", "Shooting_Record", "true", "Click", "false"
            , "Click", "0xDB", "点击：实时画面->拍摄模式->录制（原始数据、MP4)"
    ),
    /**
     * Naming statuses and the laser-distance pair share fieldCode Shooting_FileFormat; DateNaming
     * and LaserDistance_Off carry "true" in the sixth slot.
     */
    Shooting_FileFormat_Status_DateNaming(
            "拍摄功能", "文件格式", "Shooting_FileFormat", "true", "Status", "true"
            , "DateNaming", "0xDC", "状态：日期序号命名"
    ),

    Shooting_FileFormat_Status_NumberNaming(
            "拍摄功能", "文件格式", "Shooting_FileFormat", "true", "Status", "false"
            , "NumberNaming", "0xDD", "状态：序号命名"
    ),

    Shooting_FileFormat_Status_LaserDistance_On(
            "拍摄功能", "文件格式", "Shooting_FileFormat", "true", "Status", "false"
            , "LaserDistance_On", "0xDE", "状态：保存测距信息开启"
    ),
    Shooting_FileFormat_Status_LaserDistance_Off(
            "拍摄功能", "文件格式", "Shooting_FileFormat", "true", "Status", "true"
            , "LaserDistance_Off", "0xDF", "状态：保存测距信息关闭"
    ),

    /**
     * AI-button switch between thermal and visible image modes, counted under Auxiliary_HawkAI
     * rather than under ThermalDisplay_ImageMode.
     */
    Auxiliary_HawkAI_Click_Theraml_ImageMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_ImageMode_Click", "0xE0", "点击：物理按键->AI按钮->在红外图像<>可见光模式之间切换"
    ),

    /**
     * fieldCode "Shooting_VedioFormat" is spelled this way in both the name and the data, so
     * lookups must use it as written; Raw carries "true", MP4 "false".
     */
    Shooting_VedioFormat_Status_Raw(
            "拍摄功能", "视频格式", "Shooting_VedioFormat", "true", "Status", "true"
            , "Raw", "0xE1", "状态：原始数据"
    ),
    Shooting_VedioFormat_Status_MP4(
            "拍摄功能", "视频格式", "Shooting_VedioFormat", "true", "Status", "false"
            , "MP4", "0xE2", "状态：mp4"
    ),
    /**
     * Freeze-screen states; Off carries "true" in the sixth slot.
     */
    Shooting_FreezeScreen_Status_On(
            "拍摄功能", "冻结画面", "Shooting_FreezeScreen", "true", "Status", "false"
            , "On", "0xE3", "状态：开启"
    ),
    Shooting_FreezeScreen_Status_Off(
            "拍摄功能", "冻结画面", "Shooting_FreezeScreen", "true", "Status", "true"
            , "Off", "0xE4", "状态：关闭"
    ),
    /**
     * Frozen-view scan stores "false" in the counted slot, matching the preview scan at 0x5D.
     */
    Shooting_ScanCode_Click_Freeze_Click(
            "拍摄功能", "扫码功能", "Shooting_ScanCode", "false", "Click", "false"
            , "Freeze_Click", "0xE5", "点击：冻结画面->文本备注、标签表格备注->扫一扫"
    ),
    /**
     * Voice, text, tag and favourite annotations each have a frozen-view and a preview click with
     * subcodes Freeze_Click and Preview_Click, eight entries from 0xE6 to 0xED; the fieldCode
     * alone separates the four kinds.
     */
    Shooting_VoiceAnnotation_Click_Freeze_Click(
            "拍摄功能", "语音备注", "Shooting_VoiceAnnotation", "true", "Click", "false"
            , "Freeze_Click", "0xE6", "点击：冻结画面->语音备注"
    ),
    Shooting_VoiceAnnotation_Click_Preview_Click(
            "拍摄功能", "语音备注", "Shooting_VoiceAnnotation", "true", "Click", "false"
            , "Preview_Click", "0xE7", "点击：预览画面->语音备注"
    ),
    Shooting_TextAnnotation_Click_Freeze_Click(
            "拍摄功能", "文本备注", "Shooting_TextAnnotation", "true", "Click", "false"
            , "Freeze_Click", "0xE8", "点击：冻结画面->文本备注"
    ),
    Shooting_TextAnnotation_Click_Preview_Click(
            "拍摄功能", "文本备注", "Shooting_TextAnnotation", "true", "Click", "false"
            , "Preview_Click", "0xE9", "点击：预览画面->文本备注"
    ),
    Shooting_TagAnnotation_Click_Freeze_Click(
            "拍摄功能", "标签表格", "Shooting_TagAnnotation", "true", "Click", "false"
            , "Freeze_Click", "0xEA", "点击：冻结画面->标签表格"
    ),
    Shooting_TagAnnotation_Click_Preview_Click(
            "拍摄功能", "标签表格", "Shooting_TagAnnotation", "true", "Click", "false"
            , "Preview_Click", "0xEB", "点击：预览画面->标签表格"
    ),
    Shooting_FavoriteAnnotation_Click_Freeze_Click(
            "拍摄功能", "收藏", "Shooting_FavoriteAnnotation", "true", "Click", "false"
            , "Freeze_Click", "0xEC", "点击：冻结画面->收藏"
    ),
    Shooting_FavoriteAnnotation_Click_Preview_Click(
            "拍摄功能", "收藏", "Shooting_FavoriteAnnotation", "true", "Click", "false"
            , "Preview_Click", "0xED", "点击：预览画面->收藏"
    ),

    /**
     * Zoom toggle, lamp, shooting mode and temperature range via the AI button occupy 0xEE to
     * 0xF1, all under Auxiliary_HawkAI with the Theraml_ subcode prefix.
     */
    Auxiliary_HawkAI_Click_Theraml_DigitalZoom_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_DigitalZoom_Click", "0xEE", "点击：物理按键->AI按钮->在1倍<>4倍数码变焦之前切换"
    ),
    Auxiliary_HawkAI_Click_Theraml_Lamp_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_Lamp_Click", "0xEF", "点击：物理按键->AI按钮->开启<>关闭闪光灯"
    ),
    Auxiliary_HawkAI_Click_Theraml_ShootingMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_ShootingMode_Click", "0xF0", "点击：物理按键->AI按钮->在单帧拍摄<>录制模式之间切换"
    ),
    Auxiliary_HawkAI_Click_Theraml_TemperatureRange_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_TemperatureRange_Click", "0xF1", "点击：物理按键->AI按钮->切换测温量程"
    ),
    /**
     * Gallery filter and report generation use their own fieldCodes, Shooting_LocalGallery and
     * Shooting_LocalReport, with one Click entry each.
     */
    Shooting_LocalGallery_Click_Filter_Click(
            "拍摄功能", "本机图库", "Shooting_LocalGallery", "true", "Click", "false"
            , "Filter_Click", "0xF2", "点击：图库->过滤"
    ),
    Shooting_LocalReport_Click_Click(
            "拍摄功能", "本机报告", "Shooting_LocalReport", "true", "Click", "false"
            , "Click", "0xF3", "点击：图库->多选->生成报告"
    ),

    /**
     * Save and freeze through the AI button on the thermal side; the acoustic-side equivalents are
     * 0x010B and 0x0113.
     */
    Auxiliary_HawkAI_Click_Theraml_Save_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_Save_Click", "0xF4", "点击：物理按键->AI按钮->保存"
    ),
    Auxiliary_HawkAI_Click_Theraml_Freeze_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Theraml_Freeze_Click", "0xF5", "点击：物理按键->AI按钮->冻结画面"
    ),

    /**
     * The first entry with countMethod "Connect"; the memo counts valid Bluetooth connections, and
     * the subcode carries an Ear suffix.
     */
    DataConnect_BT_Connect_Connect_Ear(
            "数据连接", "蓝牙连接", "DataConnect_BT", "true", "Connect", "false"
            , "Connect_Ear", "0xF6", "连接：蓝牙有效连接次数"
    ),

    /**
     * Voice command through the AI button; the memo notes that the usable commands are the
     * functions the AI key can be set to. The acoustic counterpart is 0x0114.
     */
    Auxiliary_HawkAI_Click_Thermal_VoiceCommand_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Thermal_VoiceCommand_Click", "0xF7", "点击：物理按键->AI按钮->语音命令（可以使用的语音即AI键可定义的功能）"
    ),

    /**
     * Acoustic-side AI-button entries begin here and are spread through the rest of the list
     * (0xF8, 0xFA, 0xFB, 0x0100, 0x0107, 0x010A, 0x010B, 0x0113, 0x0114).
     */
    Auxiliary_HawkAI_Click_Acoustic_HideOSD_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_HideOSD_Click", "0xF8", "点击：物理按键->AI按钮->隐藏叠加"
    ),
    /**
     * FTP transfer connection count, countMethod "Connect".
     */
    DataConnect_FTP_Connect_Connect(
            "数据连接", "FTP快传", "DataConnect_FTP", "true", "Connect", "false"
            , "Connect", "0xF9", "连接：FTP有效连接次数"
    ),
    Auxiliary_HawkAI_Click_Acoustic_SourceMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_SourceMode_Click", "0xFA", "点击：物理按键->AI按钮->切换声源模式"
    ),
    Auxiliary_HawkAI_Click_Acoustic_DetectionMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_DetectionMode_Click", "0xFB", "点击：物理按键->AI按钮->切换检测模式"
    ),
    /**
     * Desktop control counts one valid connection each time the desktop client connects to the
     * full radiometric stream (全辐射流), according to the memo.
     */
    RemoteControl_Windows_Connect_Connect(
            "远程控制", "桌面端控制", "RemoteControl_Windows", "true", "Connect", "false"
            , "Connect", "0xFC", "连接：桌面端有效连接次数，桌面端连接全辐射流一次称之为一次有效连接"
    ),
    /**
     * Mobile direct connection counts one valid connection per opening of video or gallery; the
     * P2P variant at 0x13C shares fieldCode RemoteControl_Mobile and differs only in subcode.
     */
    RemoteControl_Mobile_Connect_Connect(
            "远程控制", "移动端控制", "RemoteControl_Mobile", "true", "Connect", "false"
            , "Connect", "0xFD", "连接：移动端通过直连方式的有效连接次数，用户打开视频或图库一次称之为一次有效连接"
    ),

    /**
     * Browser control counts one valid connection per session created through web login.
     */
    RemoteControl_Browser_Connect_Connect(
            "远程控制", "网页端控制", "RemoteControl_Browser", "true", "Connect", "false"
            , "Connect", "0xFE", "连接：网页端有效连接次数，用户通过网页登录创建一个会话称之为一次有效连接"
    ),
    /**
     * Codes skip 0xFF and switch to four digits here. As text, "0x0100" sorts before "0xFE"
     * because '0' is less than 'F', yet Integer.decode gives 256 against 254, so ordering must be
     * done on decoded numbers.
     */
    Auxiliary_HawkAI_Click_Acoustic_DigitalZoom_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_DigitalZoom_Click", "0x0100", "点击：物理按键->AI按钮->在1倍<>4倍数码变焦之前切换"
    ),
    /**
     * TurboFocus statuses: Contrast and Laser are focus methods, with Contrast carrying "true";
     * continuous and touch focus each have an On/Off pair where Off carries "true".
     */
    Auxiliary_TurboFocus_Status_Contrast(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "true"
            , "Contrast", "0x0101", "状态：对比度对焦"
    ),
    Auxiliary_TurboFocus_Status_Laser(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "false"
            , "Laser", "0x0102", "状态：激光对焦"
    ),
    Auxiliary_TurboFocus_Status_Continuous_On(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "false"
            , "Continuous_On", "0x0103", "状态：连续自动对焦开启"
    ),
    Auxiliary_TurboFocus_Status_Continuous_Off(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "true"
            , "Continuous_Off", "0x0104", "状态：连续自动对焦关闭"
    ),

    Auxiliary_TurboFocus_Status_Touch_On(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "false"
            , "Touch_On", "0x0105", "状态：触屏对焦开启"
    ),
    Auxiliary_TurboFocus_Status_Touch_Off(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Status", "true"
            , "Touch_Off", "0x0106", "状态：触屏对焦关闭"
    ),
    /**
     * Acoustic-side lamp toggle through the AI button, separate from the thermal one at 0xEF.
     */
    Auxiliary_HawkAI_Click_Acoustic_Lamp_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_Lamp_Click", "0x0107", "点击：物理按键->AI按钮->开启<>关闭闪光灯"
    ),
    /**
     * Ultrasonic listening is started from the drop-down menu and the laser from a physical
     * button; each has one Click entry under its own fieldCode.
     */
    Auxiliary_UltrasonicDownSample_Click_Click(
            "辅助功能", "超声听音", "Auxiliary_UltrasonicDownSample", "true", "Click", "false"
            , "Click", "0x0108", "点击：下拉菜单->超声听音"
    ),
    Auxiliary_Laser_Click_Click(
            "辅助功能", "激光器", "Auxiliary_Laser", "true", "Click", "false"
            , "Click", "0x0109", "点击：物理按键->激光按钮"
    ),

    Auxiliary_HawkAI_Click_Acoustic_ShootingMode_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_ShootingMode_Click", "0x010A", "点击：物理按键->AI按钮->在单帧拍摄<>录制模式之间切换"
    ),
    Auxiliary_HawkAI_Click_Acoustic_Save_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_Save_Click", "0x010B", "点击：物理按键->AI按钮->保存"
    ),

    /**
     * Position-system and compass states each have On carrying "true" in the sixth slot, the
     * opposite side from the OSD compass pair at 0x18 and 0x19.
     */
    Auxiliary_PositionSystem_Status_On(
            "辅助功能", "地理位置", "Auxiliary_PositionSystem", "true", "Status", "true"
            , "On", "0x010C", "状态：开启"
    ),
    Auxiliary_PositionSystem_Status_Off(
            "辅助功能", "地理位置", "Auxiliary_PositionSystem", "true", "Status", "false"
            , "Off", "0x010D", "状态：关闭"
    ),
    Auxiliary_Compass_Status_On(
            "辅助功能", "指南针", "Auxiliary_Compass", "true", "Status", "true"
            , "On", "0x010E", "状态：开启"
    ),
    Auxiliary_Compass_Status_Off(
            "辅助功能", "指南针", "Auxiliary_Compass", "true", "Status", "false"
            , "Off", "0x010F", "状态：关闭"
    ),
    /**
     * The lamp click from the drop-down menu (手电筒) is separate from the flash On/Off states at
     * 0x0111 and 0x0112, where Off carries "true".
     */
    Auxiliary_Lamp_Click_Click(
            "辅助功能", "LED照明灯", "Auxiliary_Lamp", "true", "Click", "false"
            , "Click", "0x0110", "点击：下拉菜单->手电筒"
    ),

    Auxiliary_Lamp_Status_Flash_On(
            "辅助功能", "LED照明灯", "Auxiliary_Lamp", "true", "Status", "false"
            , "Flash_On", "0x0111", "状态：LED灯作为闪光灯开启"
    ),
    Auxiliary_Lamp_Status_Flash_Off(
            "辅助功能", "LED照明灯", "Auxiliary_Lamp", "true", "Status", "true"
            , "Flash_Off", "0x0112", "状态：LED灯作为闪光灯关闭"
    ),
    Auxiliary_HawkAI_Click_Acoustic_Freeze_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_Freeze_Click", "0x0113", "点击：物理按键->AI按钮->冻结画面"
    ),

    Auxiliary_HawkAI_Click_Acoustic_VoiceCommand_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "Acoustic_VoiceCommand_Click", "0x0114", "点击：物理按键->AI按钮->语音命令（可以使用的语音即AI键可定义的功能）"
    ),


    /**
     * MagicThermal entries are added from the AI button or from the frozen view's
     * measurement-region menu and sit under category 特色功能 rather than under thermal measurement.
     */
    Feature_MagicThermal_Click_AI_MagicThermal_Click(
            "特色功能", "魔术棒(MagicThermal®)", "Feature_MagicThermal", "true", "Click", "false"
            , "AI_MagicThermal_Click", "0x0115", "点击：物理按键->AI按钮->添加魔术棒"
    ),

    Feature_MagicThermal_Click_Freeze_MagicThermal_Click(
            "特色功能", "魔术棒(MagicThermal®)", "Feature_MagicThermal", "true", "Click", "false"
            , "Freeze_MagicThermal_Click", "0x0116", "点击：冻结画面->测温区域->添加魔术棒"
    ),

    /**
     * Insulator recognition states; after 0x0118 codes skip to 0x011C.
     */
    Feature_Insulator_Status_On(
            "特色功能", "绝缘子识别", "Feature_Insulator", "true", "Status", "false"
            , "On", "0x0117", "状态：开启"
    ),
    Feature_Insulator_Status_Off(
            "特色功能", "绝缘子识别", "Feature_Insulator", "true", "Status", "true"
            , "Off", "0x0118", "状态：关闭"
    ),

    /**
     * Thickness-measurement states at 0x011C and 0x011D; the next code is 0x0123.
     */
    Feature_ThicknessMeasurement_Status_On(
            "特色功能", "耐材测厚", "Feature_ThicknessMeasurement", "true", "Status", "false"
            , "On", "0x011C", "状态：开启"
    ),
    Feature_ThicknessMeasurement_Status_Off(
            "特色功能", "耐材测厚", "Feature_ThicknessMeasurement", "true", "Status", "true"
            , "Off", "0x011D", "状态：关闭"
    ),

    /**
     * Power-button press under its own category, 电源系统.
     */
    Power_EnergySaving_Click_Click(
            "电源系统", "节能管理", "Power_EnergySaving", "true", "Click", "false"
            , "Click", "0x0123", "点击：物理按键->电源按钮"
    ),
    /**
     * From here codes drop the leading zero: "0x124" follows "0x0123". Integer.decode gives 291
     * and 292, so the numbers are consecutive, but comparing raw strings would treat "0x124" and
     * "0x0124" as different codes.
     */
    ThermalDisplay_IREdge_Click_Click(
            "热像图像显示", "图像细节增强(IREdge)", "ThermalDisplay_IREdge", "true", "Click", "false"
            , "Click", "0x124", "点击：实时画面->图像模式->图像细节增强(IREdge)"
    ),
    ThermalDisplay_T_TWB_Click_Click(
            "热像图像显示", "高温差均衡成像(T-TWB®)", "ThermalDisplay_T-TWB", "true", "Click", "false"
            , "Click", "0x125", "点击：实时画面->图像模式->高温差均衡成像(T-TWB®)"
    ),
    /**
     * Twelve save-and-add statuses from 0x126 to 0x131, an On/Off pair each for file name, voice,
     * text, tag, favourite and sketch, all storing "false" in the sixth slot.
     */
    Shooting_SingleFrameShoot_Status_FileName_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "FileName_On", "0x126", "状态：保存并添加文件名开启"),
    Shooting_SingleFrameShoot_Status_FileName_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "FileName_Off", "0x127", "状态：保存并添加文件名关闭"),
    Shooting_SingleFrameShoot_Status_VoiceAnnotation_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "VoiceAnnotation_On", "0x128", "状态：保存并添加语音备注开启"),
    Shooting_SingleFrameShoot_Status_VoiceAnnotation_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "VoiceAnnotation_Off", "0x129", "状态：保存并添加语音备注关闭"),
    Shooting_SingleFrameShoot_Status_TextAnnotation_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "TextAnnotation_On", "0x12A", "状态：保存并添加文本备注开启"),
    Shooting_SingleFrameShoot_Status_TextAnnotation_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "TextAnnotation_Off", "0x12B", "状态：保存并添加文本备注关闭"),
    Shooting_SingleFrameShoot_Status_TagAnnotation_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "TagAnnotation_On", "0x12C", "状态：保存并添加标签表格开启"),
    Shooting_SingleFrameShoot_Status_TagAnnotation_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "TagAnnotation_Off", "0x12D", "状态：保存并添加标签表格关闭"),
    Shooting_SingleFrameShoot_Status_FavoriteAnnotation_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "FavoriteAnnotation_On", "0x12E", "状态：保存并添加收藏开启"),
    Shooting_SingleFrameShoot_Status_FavoriteAnnotation_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "FavoriteAnnotation_Off", "0x12F", "状态：保存并添加收藏关闭"),
    Shooting_SingleFrameShoot_Status_Sketch_On(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "Sketch_On", "0x130", "状态：保存并添加草图开启"),
    Shooting_SingleFrameShoot_Status_Sketch_Off(
            "拍摄功能", "单帧拍摄", "Shooting_SingleFrameShoot", "true", "Status", "false",
            "Sketch_Off", "0x131", "状态：保存并添加草图关闭"),

    /**
     * Panorama has a status, a live click and a shutter-button click; the shutter click shares its
     * memo path with 0x5C and is told apart only by fieldCode.
     */
    Shooting_Panorama_Status_On(
            "拍摄功能", "全景拍摄", "Shooting_Panorama", "true", "Status", "false"
            , "On", "0x132", "状态：全景拍摄"
    ),
    Shooting_Panorama_Click_Click(
            "拍摄功能", "全景拍摄", "Shooting_Panorama", "true", "Click", "false"
            , "Click", "0x133", "点击：实时画面->拍摄模式->全景拍摄"
    ),
    Shooting_Panorama_Click_Snapshot_Click(
            "拍摄功能", "全景拍摄", "Shooting_Panorama", "true", "Click", "false"
            , "Snapshot_Click", "0x134", "点击：物理按键->拍摄按钮"
    ),

    /**
     * Touch-focus entry with countMethod "Click", complementing the touch-focus On/Off states at
     * 0x0105 and 0x0106.
     */
    Auxiliary_TurboFocus_Click_Touch_Click(
            "辅助功能", "智能对焦系统(TurboFocus®)", "Auxiliary_TurboFocus", "true", "Click", "false"
            , "Touch_Click", "0x135", "状态：触屏对焦"
    ),

    /**
     * Codes skip 0x136 before this entry; the memo covers the scan function of every input method,
     * unlike the view-specific scans at 0x5D and 0xE5.
     */
    Shooting_ScanCode_Click_Click(
            "拍摄功能", "扫码功能", "Shooting_ScanCode", "true", "Click", "false"
            , "Click", "0x137", "点击：所有输入法扫一扫功能"
    ),

    /**
     * Input-method-wide text recognition and speech-to-text use the plain subcodes OCR_Click and
     * SpeechToText_Click and store "true" in the counted slot.
     */
    Auxiliary_HawkAI_Click_OCR_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "OCR_Click", "0x138", "点击：所有输入法文本识别功能"
    ),

    Auxiliary_HawkAI_Click_SpeechToText_Click(
            "辅助功能", "智能助手(HawkAI)", "Auxiliary_HawkAI", "true", "Click", "false"
            , "SpeechToText_Click", "0x139", "点击：所有输入法语音转文字功能"
    ),

    /**
     * The three OTA entries are Status entries and all carry "true" in the sixth slot; the memo
     * says the online check covers both user-started and automatic checks.
     */
    OTA_Upgrade_Status_Online_Update_Check(
            "OTA升级", "OTA升级", "OTA_Upgrade", "true", "Status", "true"
            , "Online_Update_Check", "0x13A", "状态：OTA在线检查更新，包括用户主动点击和设备自动检查更新"
    ),
    OTA_Upgrade_Status_Online_Upgrade_Check(
            "OTA升级", "OTA升级", "OTA_Upgrade", "true", "Status", "true"
            , "Online_Upgrade_Check", "0x13B", "状态：OTA在线升级"
    ),
    /**
     * P2P mobile connections share fieldCode RemoteControl_Mobile with 0xFD and differ only by
     * subcode "P2P_Connect".
     */
    RemoteControl_Mobile_Connect_P2P_Connect(
            "远程控制", "移动端控制", "RemoteControl_Mobile", "true", "Connect", "false"
            , "P2P_Connect", "0x13C", "连接：移动端通过P2P方式的有效连接次数，用户打开视频或图库一次称之为一次有效连接"
    ),
    OTA_Upgrade_Status_Offline_Upgrade_Check(
            "OTA升级", "OTA升级", "OTA_Upgrade", "true", "Status", "true"
            , "Offline_Upgrade_Check", "0x13D", "状态：OTA离线升级"
    ),
    /**
     * Frozen-view lock and unlock, completing the set with the analysis entry at 0x10 and the live
     * entry at 0x7E.
     */
    ThermalDisplay_PictureInPicture_Click_Freeze_ThermalBounds_Click(
            "热像图像显示", "画中画", "ThermalDisplay_PictureInPicture", "true", "Click", "false"
            , "Freeze_ThermalBounds_Click", "0x13E", "点击：冻结界面->画中画模式->锁定跟解锁"
    ),

    /**
     * The constant list ends at this semicolon, which must stay after the last constant; new
     * constants go before it, and Java accepts the comma left after the last one.
     */
    ;

    /**
     * Chinese top-level group text such as "热像测量分析", shared by many constants; not unique per
     * constant.
     */
    private String category;
    /**
     * Chinese feature label shown alongside fieldCode, e.g. "测温量程" for
     * ThermalMeasurement_TemperatureRange.
     */
    private String fieldName;
    /**
     * ASCII feature key, which also begins the constant name; it may contain '-', which the name
     * replaces with '_'.
     */
    private String fieldCode;
    /**
     * Holds the text "true" or "false"; Boolean.parseBoolean maps "true" in any letter case to
     * true and every other value, null included, to false.
     */
    private String counted;
    /**
     * Takes one of "Click", "Status" or "Connect" in the listed constants; together with fieldCode
     * and fieldSubCode it makes up the constant name.
     */
    private String countMethod;
    /**
     * Text flag set to "true" or "false"; a constant may hold "true" whatever its countMethod, as
     * the shutter click 0x5C shows.
     */
    private String otaOnly;
    /**
     * Separates constants that share fieldCode and countMethod; values like "Click" or "On" repeat
     * across many fieldCodes, so only the combination identifies a constant.
     */
    private String fieldSubCode;
    /**
     * Hex text with a 0x prefix and two, three or four digits; Integer.decode accepts all three
     * widths, e.g. "0x0A" gives 10 and "0x13E" gives 318.
     */
    private String countCode;
    /**
     * Chinese description: "点击：" starts a click path whose steps are separated by "->", "状态："
     * describes a state and "连接：" a connection count.
     */
    private String memo;

    public String getCategory() {
        return category;
    }

    /**
     * Setters assign without checks, so null or an empty string is stored as given, and nothing in
     * this enum restores the value from the constant list afterwards.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    /**
     * Returns the stored text, not a boolean; compare with equals("true") or parse it before use.
     */
    public String getCounted() {
        return counted;
    }

    public void setCounted(String counted) {
        this.counted = counted;
    }

    public String getCountMethod() {
        return countMethod;
    }

    public void setCountMethod(String countMethod) {
        this.countMethod = countMethod;
    }

    public String getOtaOnly() {
        return otaOnly;
    }

    public void setOtaOnly(String otaOnly) {
        this.otaOnly = otaOnly;
    }

    public String getFieldSubCode() {
        return fieldSubCode;
    }

    /**
     * Changing a subcode can make two constants with the same fieldCode and countMethod
     * indistinguishable by these three fields.
     */
    public void setFieldSubCode(String fieldSubCode) {
        this.fieldSubCode = fieldSubCode;
    }

    /**
     * Returns the code as text; decode it before comparing or sorting, since widths differ, e.g.
     * "0x0100" against "0xFE".
     */
    public String getCountCode() {
        return countCode;
    }

    /**
     * Nothing here stops a new value from equalling another constant's code, which would make a
     * code-to-constant lookup ambiguous.
     */
    public void setCountCode(String countCode) {
        this.countCode = countCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Copies the nine arguments in declared order; since every parameter is a String, swapping two
     * of them in a constant still compiles, so a new constant must follow the order category,
     * fieldName, fieldCode, counted, countMethod, otaOnly, fieldSubCode, countCode, memo.
     */
    private StatisticsEnum(String category, String fieldName, String fieldCode, String counted, String countMethod, String otaOnly,
                           String fieldSubCode, String countCode, String memo) {
        this.category = category;
        this.fieldName = fieldName;
        this.fieldCode = fieldCode;
        this.counted = counted;
        this.countMethod = countMethod;
        this.otaOnly = otaOnly;
        this.fieldSubCode = fieldSubCode;
        this.countCode = countCode;
        this.memo = memo;
    }
}
