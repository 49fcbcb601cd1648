// Stand-in for the Titanium framework's Kroll annotations: what a native module offers the scripts.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	@Retention(RetentionPolicy.RUNTIME)
	@interface module {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface proxy
	{
		Class<?> creatableInModule();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface getProperty {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface setProperty {}

	@Retention(RetentionPolicy.RUNTIME)
	@interface onAppCreate {}
}
