//
// интерфейс для вывода сообщений в окно главной формы
//
interface StatusListener {
	/**
	 * Type codes for displayStatus; BUILD and UPDATE also make TV3C refresh the tree.
	 */
	public static final int PROCESS = 0;
	public static final int ERROR = 1;
	public static final int BUILD = 2;
	public static final int UPDATE = 3;

	public void displayStatus(String s, int type);
}
