package br.ufsc.inf.leobr.cliente.exception;

/**
 * Stand-in for the multiplayer library's exception of the same name.
 */
public class ArquivoMultiplayerException extends Exception {

    public ArquivoMultiplayerException() {
        super("Arquivo de configuração multiplayer inválido.");
    }
}
