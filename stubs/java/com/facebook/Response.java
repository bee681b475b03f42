// Stand-in for the Facebook SDK 3.x Response: an empty answer (nothing is sent, so there is nothing in it).
package com.facebook;

public class Response {
}
