/*
 * Declares an empty request type with no fields or behavior.
 */
package com.easemob.common.network;

public class BaseRequest {

}
