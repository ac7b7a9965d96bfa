/*
 * Interim stand-in, in branch area-E only, for area F's first-commit HandlerRepairActivity, which
 * is still excluded from this branch's build: the weighed goods list and its submit screen read
 * only its static repairorder ("1" while a repair is being handled). Kept under interim/ so that
 * the pom's exclude of the real file (patterns match each source root) passes it by. Delete this
 * file when the branches are merged and the real class compiles.
 */
package com.solletor.xuworks;

public class HandlerRepairActivity {

    public static String repairorder = "0";
}
