package com.obvizo.obvizo.WebServices;

/** Marker interface implemented by MainActivity. */
public interface MulitClientString {
}
