/*
 * Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (not served here): only its DbUpgradeListener,
 * which DbHelper implements.
 */
package com.lidroid.xutils;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
