/*
 * Declares no members; SearchMedia implements it as a type marker only.
 */
package com.telrilio.y_v_player.search;

public interface SearchInterface {
}
