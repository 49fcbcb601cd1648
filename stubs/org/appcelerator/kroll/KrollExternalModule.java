// Stand-in for the Titanium framework's KrollExternalModule: a native module's bootstrap, handed to the runtime.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
