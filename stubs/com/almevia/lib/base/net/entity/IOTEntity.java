// Stand-in for the almevia job SDK's message body type (proprietary SDK).
package com.almevia.lib.base.net.entity;

public interface IOTEntity {
}
