/*
 * Share targets picked in the share dialog; Default shares nothing.
 */
package irs.Cloud;

public enum ShareType {
    Default,
    Tencent_MM,
    Tencent_MobileQQ,
    Tencent_MM_TimeLine,
    Friend,
}
