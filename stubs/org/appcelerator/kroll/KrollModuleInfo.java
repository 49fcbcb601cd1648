// Stand-in for the Titanium framework's KrollModuleInfo: what a native module tells the host about itself.
// The host here reads only the module's id.
package org.appcelerator.kroll;

public class KrollModuleInfo
{
	private final String id;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
		String author, String license, String copyright)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
