/* Stand-in for the Facebook SDK's Response (see Session); the stand-in's replies carry nothing more. */
package com.facebook;

public class Response {
}
