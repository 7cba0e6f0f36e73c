/*
 * Holds the client's settings in a TV3Properties backed by a fixed defaults table, so any key that
 * is never loaded or set falls back to its default. Each constructor first builds the defaults
 * through setDefault, then overlays a file, overlays applet parameters, or keeps the defaults
 * alone. Typed getters and setters read and write values by key. Setters change only memory until
 * store writes the table back to configFile.
 */
import java.applet.Applet;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class TV3Config
{
	/**
	 * Name used by the no-argument and applet constructors; as a relative path it resolves against
	 * the process's working directory.
	 */
	private final String CONFIG_FILE = "tv3client.cfg";
	// the file that is loaded and stored into
	private String configFile = CONFIG_FILE;
	/**
	 * Replaced on every setDefault call, so calling setDefault later drops every value loaded or
	 * set before it.
	 */
	private TV3Properties prop;


	public void setDefault()
	{
		Properties defaults = new Properties();
		
		defaults.setProperty("server",          "http://localhost:5462/");
		defaults.setProperty("ed_stat",         "0");
		defaults.setProperty("ed_ratio",        "0");
		defaults.setProperty("refresh",         "3");
		defaults.setProperty("time_scale",      "240");
		defaults.setProperty("sort_column",     "0");
		defaults.setProperty("sort_forward",    "1");
		// Six column widths, keys col_width_0..col_width_5, matching the 0..5 range that
		// getColWidth and setColWidth accept; column 0 gets 200 and the rest 100.
		for (int i=0; i<6; i++)
			defaults.setProperty("col_width_"+i, (i == 0) ? "200" : "100");
		defaults.setProperty("pos_x",           "50");
		defaults.setProperty("pos_y",           "50");
		defaults.setProperty("width",           "700");
		defaults.setProperty("height",          "450");
		defaults.setProperty("split_h_loc",     "250");
		defaults.setProperty("split_h_last_loc","0");
		defaults.setProperty("split_v_loc",     "150");
		defaults.setProperty("split_v_last_loc","0");
		// The defaults sit in the backing table, not in prop's own entries, so Properties.store
		// later writes only keys that were loaded or set.
		prop = new TV3Properties(defaults);
	}

	public TV3Config()
	{
		setDefault();
	}

	/**
	 * Loads the named file over the defaults and stores into it later; a missing or unreadable file
	 * leaves the defaults.
	 */
	public TV3Config(String fileName)
	{
		setDefault();
		configFile = fileName;
		try
		{
			// Opened outside the try-with-resources so that a missing file reaches the outer
			// catch, while the inner block closes the stream after loading.
			FileInputStream f = new FileInputStream(configFile);
			try (f)
			{
				// Keys in the file replace values; keys absent from the file keep their defaults.
				prop.load(f);
			}
			catch (IOException e)
			{
				// cfg file has wrong format, defaults stay
			}
		}
		catch (FileNotFoundException e)
		{
			// if cfg file doesn't exist, it will be created on exit
		}
	}

	/**
	 * Keeps configFile at CONFIG_FILE, takes the server address from the code base, then lets
	 * applet parameters named like any settings key override it.
	 */
	public TV3Config(Applet applet)
	{
		setDefault();

		// urlstring = "http://HOST:PORT/"
		String urlstring = applet.getCodeBase().toExternalForm();
		setServerAddr(urlstring.substring(0, urlstring.indexOf('/',7)+1));

		// propertyNames includes the default keys, so every known key, "server" too, can be
		// replaced by a parameter of the same name.
		Enumeration names = prop.propertyNames();
		while (names.hasMoreElements())
		{
			String key = (String)names.nextElement();
			String value = applet.getParameter(key);
			if (value != null)
				prop.setProperty(key, value);
		}
	}

	public void store()
	{
		// A file that cannot be opened or written is ignored, and the settings are simply not
		// saved.
		try (FileOutputStream fof = new FileOutputStream(configFile))
		{
			prop.store(fof, "Traffic Visor III client");
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}


	public void setServerAddr(String server)
	{
		prop.setProperty("server", server);
	}

	public String getServerAddr()
	{
		return prop.getProperty("server");
	}

	public int getEdStat()
	{
		return prop.getPropertyInt("ed_stat");
	}

	public int getEdRatio()
	{
		return prop.getPropertyInt("ed_ratio");
	}

	public int getRefreshFreq()
	{
		return prop.getPropertyInt("refresh");
	}

	public int getTimeScale()
	{
		return prop.getPropertyInt("time_scale");
	}

	public int getSortColumn()
	{
		return prop.getPropertyInt("sort_column");
	}

	public boolean getSortForward()
	{
		// Only the exact value 1 means forward; any other value, including unparsable text read as
		// 0, means backward.
		return (prop.getPropertyInt("sort_forward") == 1) ? true : false;
	}

	public int getColWidth(int column)
	{
		// Columns outside 0..5 give 0 without reading any key.
		if (column < 0 || column >= 6)
			return 0;
		return prop.getPropertyInt("col_width_"+column);
	}

	public int getPosX()
	{
		return prop.getPropertyInt("pos_x");
	}

	public int getPosY()
	{
		return prop.getPropertyInt("pos_y");
	}

	public int getWidth()
	{
		return prop.getPropertyInt("width");
	}

	public int getHeight()
	{
		return prop.getPropertyInt("height");
	}

	public int getHSplitLoc()
	{
		return prop.getPropertyInt("split_h_loc");
	}

	public int getHSplitLastLoc()
	{
		return prop.getPropertyInt("split_h_last_loc");
	}

	public int getVSplitLoc()
	{
		return prop.getPropertyInt("split_v_loc");
	}

	public int getVSplitLastLoc()
	{
		return prop.getPropertyInt("split_v_last_loc");
	}

	public void setRefreshFreq(int freq)
	{
		prop.setPropertyInt("refresh", freq);
	}

	public void setTimeScale(int scale)
	{
		prop.setPropertyInt("time_scale", scale);
	}

	public void setBounds(int left, int top, int width, int height)
	{
		prop.setPropertyInt("pos_x", left);
		prop.setPropertyInt("pos_y", top);
		prop.setPropertyInt("width", width);
		prop.setPropertyInt("height", height);
	}

	public void setEdStat(int index)
	{
		prop.setPropertyInt("ed_stat", index);
	}

	public void setEdRatio(int ratio)
	{
		prop.setPropertyInt("ed_ratio", ratio);
	}

	public void setSort(int column, boolean forward)
	{
		prop.setPropertyInt("sort_column", column);
		// Stored as 1 or 0 so that getSortForward reads it back.
		prop.setPropertyInt("sort_forward", (forward)?1:0);
	}

	public void setColWidth(int column, int width)
	{
		if (column >= 0 && column < 6)
			prop.setPropertyInt("col_width_"+column, width);
	}

	public void setHSplit(int loc, int last_loc)
	{
		prop.setPropertyInt("split_h_loc", loc);
		prop.setPropertyInt("split_h_last_loc", last_loc);
	}

	public void setVSplit(int loc, int last_loc)
	{
		prop.setPropertyInt("split_v_loc", loc);
		prop.setPropertyInt("split_v_last_loc", last_loc);
	}
};
