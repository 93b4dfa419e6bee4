/*
 * Declares an empty public class with no fields or methods.
 */
package com.briravio.manager;

public class InjectPublicView {
}
