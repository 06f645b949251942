/*
 * Base Service that stores itself in the public context field from onCreate on; onBind returns
 * null, so binding is not supported.
 */
package net.norbenix.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service{

	public Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
