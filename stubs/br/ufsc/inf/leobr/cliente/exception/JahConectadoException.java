package br.ufsc.inf.leobr.cliente.exception;

/**
 * Stand-in for the multiplayer library's exception of the same name.
 */
public class JahConectadoException extends Exception {

    public JahConectadoException() {
        super("Você já está conectado.");
    }
}
