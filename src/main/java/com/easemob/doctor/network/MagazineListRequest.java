package com.easemob.doctor.network;

import com.easemob.common.network.BaseRequest;

/**
 * Adds nothing to BaseRequest, so serializing it sends only the inherited fields.
 */
public class MagazineListRequest extends BaseRequest {

}
