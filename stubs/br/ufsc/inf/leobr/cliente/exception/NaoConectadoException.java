package br.ufsc.inf.leobr.cliente.exception;

/**
 * Stand-in for the multiplayer library's exception of the same name.
 */
public class NaoConectadoException extends Exception {

    public NaoConectadoException() {
        super("Você não está conectado.");
    }
}
