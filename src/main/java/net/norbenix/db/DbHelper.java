/*
 * Upgrade listener for xUtils DbUtils; onUpgrade has an empty body, so a version change runs no
 * migration step.
 */
package net.norbenix.db;

import com.lidroid.xutils.DbUtils;

public class DbHelper implements DbUtils.DbUpgradeListener {


    public DbHelper() {
    }


    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        //此处为数据库更新需要进行的操作
    }

}
