/*
 * Stand-in for the device's OpenGL ES driver, which the host (Robolectric) does not have. It
 * draws nothing: glGenTextures hands out texture names, every call is noted in calls, and the
 * rest answer plainly (nothing, 0 or false).
 */
package com.norvero.turbofly;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGL {
	/** Each call since the last frame began: its name and arguments. */
	public static final List<String> calls=new ArrayList<String>();
	private static int lastTexture=0;

	public static GL10 create(){
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),new Class<?>[]{GL10.class},(proxy,method,args)->{
			String name=method.getName();
			if(method.getDeclaringClass()==Object.class)return name.equals("equals")?proxy==args[0]:name.equals("hashCode")?0:"DeviceGL";
			calls.add(name+(args==null?"[]":Arrays.toString(args)));
			if(name.equals("glGenTextures") && args[1] instanceof int[]){
				// Names keep counting up from one static counter and are never reused, whereas a
				// real driver may hand out names again once they are deleted.
				for(int i=0;i<(Integer)args[0];i++)((int[])args[1])[(Integer)args[2]+i]=++lastTexture;
			}
			Class<?> type=method.getReturnType();
			return type==boolean.class?Boolean.FALSE:type==int.class?Integer.valueOf(0):null;
		});
	}
}
