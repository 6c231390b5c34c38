package br.ufsc.inf.leobr.cliente.exception;

/**
 * Stand-in for the multiplayer library's exception of the same name.
 */
public class NaoJogandoException extends Exception {

    public NaoJogandoException() {
        super("Você não está em uma partida.");
    }
}
