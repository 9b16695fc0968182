package com.base.commonlib.collection;

public class ArrayUtil {
    /** Reverses the array in place and returns it. */
    public static char[] reverse(char[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            char c = array[i];
            array[i] = array[j];
            array[j] = c;
        }
        return array;
    }
}
