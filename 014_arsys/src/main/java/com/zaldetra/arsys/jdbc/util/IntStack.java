/*
 * Keeps a stack of ints in a lazily allocated array, with top as the index of the last pushed
 * value (-1 when empty); push grows the array through ensureCapacity before storing, and clear
 * only resets top while keeping the array.
 */
package com.zaldetra.arsys.jdbc.util;

/**
 * A growable stack of ints.
 */
public class IntStack
{
    public static final int INITIAL_CAPACITY = 10;

    public int data[];

    protected int top = -1;

    public IntStack()
    {
    }

    public void push(int value) {
        ensureCapacity(top+1);
        data[++top] = value;
    }

    public void pushValue(int value) {
        push(value);
    }

    public int pop() {
        int it = data[top];
        top--;
        return it;
    }

    public int topIndex() {
        return top;
    }

    public void clear() {
        top = -1;
    }

    /**
     * Allocates 10 slots on first use; otherwise doubles once index+1 reaches the length, so with
     * length 10, index 9 already grows it to 20.
     */
    public void ensureCapacity(int index) {
        if ( data==null ) {
            data = new int[INITIAL_CAPACITY];
        }
        // make sure it's big enough
        else {
            // ensure that index is not off the end
            if ( index+1>=data.length ) {
                int newSize = data.length*2;
                if ( index>newSize ) {
                    newSize = index+1;
                }
                int newData[] = new int[newSize];
                // copy live data over
                System.arraycopy(data, 0, newData, 0, data.length);
                data = newData;
            }
        }
    }
}
