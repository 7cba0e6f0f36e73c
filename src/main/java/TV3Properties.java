import java.util.Properties;

class TV3Properties extends Properties
{
	public TV3Properties()
	{
		super();
	}

	public TV3Properties(Properties defaults)
	{
		super(defaults);
	}

	public Object setPropertyInt(String key, int value)
	{
		return super.setProperty(key, new Integer(value).toString());
	}

	/**
	 * Integer.decode also takes hex and octal: "0x10" is 16, "010" is 8; text that fails to parse,
	 * or a key that is not set, gives 0.
	 */
	public int getPropertyInt(String key)
	{
		String v = super.getProperty(key);
		try
		{
			return Integer.decode(v).intValue();
		}
		catch (java.lang.NumberFormatException | NullPointerException e)
		{
			return 0;
		}
	}
};
