package org.lorlerix.agent.dependency.resolver.js.yarnberry.dto;

import java.util.Objects;

/**
 * One descriptor of a lock key: the package name, its protocol and the range or path after it.
 * Equality leaves out the optional flag, which is set while the descriptor is a map key.
 */
public class BerryDescriptor {

    private final String name;
    private final BerryProtocol protocol;
    private final String value;
    /**
     * The only mutable field; it is left out of equals and hashCode, so it may change while the
     * descriptor is a map key.
     */
    private boolean optional;

    public BerryDescriptor(String name, BerryProtocol protocol, String value) {
        this.name = name;
        this.protocol = protocol;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public BerryProtocol getProtocol() {
        return protocol;
    }

    public String getValue() {
        return value;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BerryDescriptor that = (BerryDescriptor) o;
        // Must keep the same fields as hashCode, or a descriptor is lost as a map key.
        return Objects.equals(name, that.name) && protocol == that.protocol && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, protocol, value);
    }
}
