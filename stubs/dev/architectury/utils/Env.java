// Stand-in for Architectury (not the real library): the physical side.
package dev.architectury.utils;

public enum Env {
    CLIENT,
    SERVER
}
