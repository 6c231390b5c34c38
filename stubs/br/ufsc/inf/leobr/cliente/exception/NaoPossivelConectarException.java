package br.ufsc.inf.leobr.cliente.exception;

/**
 * Stand-in for the multiplayer library's exception of the same name.
 */
public class NaoPossivelConectarException extends Exception {

    public NaoPossivelConectarException() {
        super("Não foi possível conectar ao servidor.");
    }
}
