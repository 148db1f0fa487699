package com.ixbeza.xframe.infras.ota;

/**
 * Common base of the OTA entry classes (AppOTA, SystemAppOTA, SystemCVTOTA, SystemRecipeOTA).
 */
public class BaseOTA {
}
