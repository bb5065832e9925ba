/*
 * Declared as a field type by the community detail screens, which never use the field; it has
 * no members.
 */
package com.belvaren.utils.db;

public class DbUtils {
}
