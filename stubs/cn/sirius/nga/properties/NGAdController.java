package cn.sirius.nga.properties;

/**
 * Stand-in for the NGA ad SDK's handle of a loaded ad (no ad loads here).
 */
public interface NGAdController {
}
