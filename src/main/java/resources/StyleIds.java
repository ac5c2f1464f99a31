/*
 * Four int style id constants that javac copies into every class reading them.
 */
package resources;

/** Style resource ids. */
public final class StyleIds {
	public static final int style1 = 2131951620;
	public static final int style2 = 2131952153;
	public static final int style3 = 2131952165;
	public static final int style4 = 2131952166;
}
