/*
 * Declares an empty public class that holds no members of its own.
 */
package com.pelsatec.kish_festival;

public class roidapp { }
