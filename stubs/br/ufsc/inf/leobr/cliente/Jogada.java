package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

/**
 * Stand-in for the multiplayer library's move type (the library is not served by any registry).
 * Moves cross the network, so they are Serializable.
 */
public interface Jogada extends Serializable {
}
