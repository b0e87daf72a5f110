/*
 * Callback that hands a ProtobufResult of type T to its implementer.
 */
package com.belverex.maps;

import com.belverex.maps.api.ProtobufResult;

public interface OnLoadListener<T> {
	
	public void onLoad(final ProtobufResult<T> res);

}
