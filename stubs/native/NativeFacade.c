/* Stand-in for the backup server's native library (libNativeFacade.so): blank; the JNI front ends NativeFacadeImpl and WSJNI are plain Java here. */
