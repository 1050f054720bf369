/** The application is made on first use, after Host.setUp has prepared the host. */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.fensafen.halcon.liquidhint;

import org.robolectric.annotation.experimental.LazyApplication;
