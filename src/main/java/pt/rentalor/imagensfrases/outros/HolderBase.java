/*
 * Base type for the per-post text holder that Post creates.
 */
package pt.rentalor.imagensfrases.outros;

public abstract class HolderBase {

	public static class Value {
		public String text;
	}
}
