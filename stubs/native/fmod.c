/*
 * Stands in for libfmod, the FMOD audio engine library that the Java code loads before
 * fmod_wrapper, fmod_piano and fmod_realtime. Nothing calls into it directly, so it is empty:
 * the engine work of each screen is done by its own stand-in in this folder.
 */
