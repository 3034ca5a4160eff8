/*
 * Declares an empty renderer class with no fields or methods.
 */
package org.melvotro.nickmanager.render;

public class NicknameWorldRenderer {
}
