package com.directions.mapsdrivingdirections.custumwigets;

/**
 * Defines the functions that must be implemented by all active editing fuctions
 */
public interface Action {

	/**
	 * Runs the edit. ActionStack calls this when the action is pushed.
	 */
	void execute();

	/**
	 * Reverts execute(). Called when the action is popped.
	 */
	void undo();
}
