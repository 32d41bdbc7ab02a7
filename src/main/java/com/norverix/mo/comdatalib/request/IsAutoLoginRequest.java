/*
 * Adds no fields and carries only the inherited cookie domain.
 */
package com.norverix.mo.comdatalib.request;

public class IsAutoLoginRequest extends ComRequest {
}
