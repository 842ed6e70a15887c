/*
 * Defines int keys for tagging Handler messages, in two independently numbered groups.
 */
package com.pelreren.beauty.model.eventbus;

/**
 * Handler定义值标识KEY值
 */
public class ProgressKey {
    /**
     * The value -1 sits outside both groups, which start at 0 and at 1.
     */
    public static final int NOSETTYPE_KEY = -1;
    public static final int ElectricChargerStep2_Frg_searchUserInfo_KEY = 0;
    public static final int HLZ_World_CheckUpdate_KEY = 1;

    /**
     * This group restarts at 1, so its first value equals HLZ_World_CheckUpdate_KEY; keys are
     * distinct only within a group.
     */
    public static final int ElectricChargerActivity_goStartHelpShow_KEY = 1;
    public static final int TelephoneChargeActivity_goStartHelpShow_KEY = 2;
    public static final int QbChargeActivity_goStartHelpShow_KEY = 3;
}
