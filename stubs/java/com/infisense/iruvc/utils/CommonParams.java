/* Stand-in for the USB thermal camera's vendor SDK (com.infisense.iruvc): the parameter kinds of its calls, as the app names them. */
package com.infisense.iruvc.utils;

public class CommonParams {
    public enum GainStatus {HIGH_GAIN, LOW_GAIN}

    public enum GainMode {GAIN_MODE_HIGH_LOW, GAIN_MODE_HIGH}

    public enum PropTPDParams {TPD_PROP_GAIN_SEL}

    public static class PropTPDParamsValue {
        public enum GAINSELStatus {GAIN_SEL_HIGH, GAIN_SEL_LOW}
    }

    public enum DeviceInfoType {
        DEV_INFO_CHIP_ID, DEV_INFO_FW_COMPILE_DATE, DEV_INFO_DEV_QUALIFICATION, DEV_INFO_PROJECT_INFO,
        DEV_INFO_IR_INFO, DEV_INFO_FW_BUILD_VERSION_INFO, DEV_INFO_GET_PN, DEV_INFO_GET_SN
    }

    public enum PseudoColorType {
        PSEUDO_WHITE_HOT, PSEUDO_IRON_RED, PSEUDO_RAINBOW_1, PSEUDO_RAINBOW_2, PSEUDO_RAINBOW_3,
        PSEUDO_RED_HOT, PSEUDO_HOT_RED, PSEUDO_RAINBOW_4, PSEUDO_RAINBOW_5, PSEUDO_BLACK_HOT
    }

    public enum UpdateOOCOrBType {B_UPDATE}
}
