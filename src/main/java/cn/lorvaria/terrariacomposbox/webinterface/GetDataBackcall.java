/*
 * Receives an untyped Object through separate success and error callbacks.
 */
package cn.lorvaria.terrariacomposbox.webinterface;

public interface GetDataBackcall {
	public void backcall(Object object);

	public void errorBackcall(Object object);
}
