package com.sytevel.xiaoxin.ui.person;

/**
 * The elder's family members, the signed-in user marked: the relatives list of the elder
 * information screen.
 */
public class UserActivity extends ElderInfoActivity {
}
