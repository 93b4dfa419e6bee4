/*
 * Declares an empty class with no members.
 */
package com.briravio.manager;

public class ConfigFilesManager {
}
