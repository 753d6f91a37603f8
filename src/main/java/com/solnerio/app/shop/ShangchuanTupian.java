/*
 * Declares an empty class with no fields or methods.
 */
package com.solnerio.app.shop;

public class ShangchuanTupian{
}
