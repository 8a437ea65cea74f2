/*
 * A Stack of Action objects where push runs the action's execute and pop runs its undo, so edits
 * are applied and reversed in last-in, first-out order.
 */
package com.directions.mapsdrivingdirections.custumwigets;

import java.util.Stack;

public class ActionStack extends Stack<Action> {
	
	@Override
	public synchronized Action pop() {
        Action action = null;
        // Popping an empty stack returns null instead of throwing.
        if (size() != 0) {
        	action = super.pop();
            if (action != null) {
                action.undo();
            }
        }
        return action;
    }
    
    @Override
    public Action push(Action item) {

    	if ( item != null ) {
    		item.execute();
    	}
        return super.push(item);
    }
}
