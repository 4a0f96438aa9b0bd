/*
 * One action, run by the location thread at start and hourly.
 */
package com.jalmetec.framework.location;

public interface ICommand {
	public void exec();
}
