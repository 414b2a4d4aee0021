/*
 * Config event with no fields; receivers act on its type alone.
 */
package config;

public class ConfigEvent {
}
