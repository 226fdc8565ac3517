// Stand-in of WaterdogPE (the host program, not rebuilt): the base class of an event.
package dev.waterdog.waterdogpe.event;

public abstract class Event {
}
