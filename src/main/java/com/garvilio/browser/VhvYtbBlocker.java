/*
 * Declares VhvYtbBlocker, a class with no members that holds no state and adds no behavior.
 */
package com.garvilio.browser;

public class VhvYtbBlocker {

}
